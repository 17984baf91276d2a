package com.lanlenix.core.controller.dskpp.encryption;

/**
 * Types of the TLV fields in DSKPP authentication codes: 1 for the client id, 2 for the password,
 * written as two hex digits.
 */
public class TLVType
{
  public static final TLVType USERNAME_INSTANCE = new TLVType("01", "ClientID");
  public static final TLVType PASSWORD_INSTANCE = new TLVType("02", "Password");

  private String id;
  private String name;

  private TLVType(String id, String name)
  {
    this.id = id;
    this.name = name;
  }

  public String getId()
  {
    return this.id;
  }

  public String toString()
  {
    return this.name;
  }
}
