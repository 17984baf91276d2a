package com.lanlenix.core.controller.dskpp.encryption;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

/**
 * This class simply throws a {@link NoSuchAlgorithmException} if asked to
 * create a key. 
 * 
 */
public class UnknownKeyCreator implements KeyCreator
{
  private EncryptionAlgorihtmId alg;

  /**
   * Always throws. init must run first, since the message reads alg and a null alg would throw
   * NullPointerException instead.
   */
  @Override
  public Key create(byte[] rawKey) throws NoSuchAlgorithmException
  {
    throw new NoSuchAlgorithmException("Unknown key format: " + this.alg.getAlgorithmUri());
  }

  /* (non-Javadoc)
   * @see com.lanlenix.core.controller.dskpp.encryption.KeyCreator#init(com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorihtmId)
   */
  @Override
  public void init(EncryptionAlgorihtmId encryptionAlgorihtmId)
  {
    this.alg = encryptionAlgorihtmId;
  }
}
