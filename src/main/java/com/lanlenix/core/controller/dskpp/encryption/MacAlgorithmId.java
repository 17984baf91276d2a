/*
 * Pseudo-enumeration of the DSKPP MAC algorithms that pairs each URI with a block length in bytes
 * and a type code. parse maps a URI to its instance, ignoring case, and returns the unknown
 * instance when none matches.
 */
package com.lanlenix.core.controller.dskpp.encryption;

/**
 * This class contains the algorithm id information and defines some default
 * algorithm identifiers.
 * 
 */
public class MacAlgorithmId
{
  public static final int DSKPP_SHA256 = 0;
  public static final int DSKPP_AES    = 1;
  public static final int UNKNOWN     = 2;
  
  /**
   * 32 and 16 are the SHA-256 output size and the AES-128 block size, in bytes.
   */
  public static final MacAlgorithmId DSKPP_SHA256_INSTANCE = new MacAlgorithmId("urn:ietf:params:xml:ns:keyprov:dskpp:prf-sha256", 32, DSKPP_SHA256);
  public static final MacAlgorithmId DSKPP_AES_INSTANCE = new MacAlgorithmId("urn:ietf:params:xml:ns:keyprov:dskpp:prf-aes-128", 16, DSKPP_AES);
  public static final MacAlgorithmId UNKNOWN_INSTANCE = new MacAlgorithmId("Unknown", 4711, UNKNOWN);
  
  public final static MacAlgorithmId[] values = 
      new MacAlgorithmId[] 
          {
          DSKPP_SHA256_INSTANCE,
          DSKPP_AES_INSTANCE,
          UNKNOWN_INSTANCE
       };
 
  private String identifier;
  private int blockLength;
  private int type;
  
  private MacAlgorithmId(String identifier, int blockLength, int type)
  {
    this.identifier = identifier;
    this.blockLength = blockLength;
    this.type = type;
  }
  public String getIdentifier()
  {
    return this.identifier;
  }
  
  public MacAlgorithm getAlgorithm()
  {
    return new MacAlgorithm(getIdentifier());
  }
  
  public int getBlockLength()
  {
    return this.blockLength;
  }
  
  /**
   * A null uri throws NullPointerException; an unmatched uri gives UNKNOWN_INSTANCE, never null.
   */
  public static MacAlgorithmId parse(String uri) 
  {
    for (int i = 0; i < values.length; i++)
    {
      MacAlgorithmId id = values[i];
      if (id.getIdentifier().toLowerCase().equalsIgnoreCase(uri.toLowerCase()))
        return id;
    }
    return UNKNOWN_INSTANCE;
  }
  
  public int getType()
  {
    return type;
  }
}
