package com.lanlenix.core.controller.dskpp.encryption;

/**
 * Thrown when a key algorithm cannot encode or decode a token.
 */
public class KeyAlgorithmEncodingException extends Exception
{

  private static final long serialVersionUID = -5608206550882354018L;


  /**
   * Checked exception carrying only a message; no cause is attached.
   */
  public KeyAlgorithmEncodingException(String string)
  {
    super(string);
  }
}
