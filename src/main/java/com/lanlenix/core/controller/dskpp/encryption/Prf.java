package com.lanlenix.core.controller.dskpp.encryption;

/**
 * This class is a pseudo-enumeration that keeps the signature algorithms
 * supported by the DSKPP Library.
 * 
 */
public class Prf
{
  public static final int SHA1_HMAC = 0;
  public static final int UNKNOWN    = 1;
  
  public static final Prf SHA1_HMAC_INSTANCE = new Prf("http://www.w3.org/2000/09/xmldsig#hmac-sha1", "HmacSHA1", SHA1_HMAC);
  public static final Prf UNKNOWN_INSTANCE = new Prf("unknown", "Unknown", UNKNOWN);

  public final static Prf[] values =
      new Prf[] { 
          SHA1_HMAC_INSTANCE,
          UNKNOWN_INSTANCE
       };
  
  private String uri;
  
  private String jce;
  
  private int type;

  public String getUri()
  {
    return this.uri;
  }

  /**
   * Private do not use instantiation!
   * @param uri
   * @param jceName
   * @param type
   */
  private Prf(String uri, String jceName, int type)
  {
    this.uri = uri;
    this.jce = jceName;
    this.type = type;
  }
  
  /**
   * The JCE algorithm name, for example HmacSHA1.
   */
  public String getJce()
  {
    return this.jce;
  }

  /**
   * Case-insensitive URI match. Unmatched URIs return SHA1_HMAC_INSTANCE; UNKNOWN_INSTANCE comes
   * back only for the literal URI "unknown". A null argument throws NullPointerException.
   */
  public static Prf parse(String algUri)
  {
    for (int i = 0; i < values.length; i++)
    {
      Prf prf = values[i];
      if (prf.getUri().toLowerCase().equals(algUri.toLowerCase()))
        return prf;
    }
    return SHA1_HMAC_INSTANCE;
  }
  
  public int getType()
  {
    return this.type;
  }
}
