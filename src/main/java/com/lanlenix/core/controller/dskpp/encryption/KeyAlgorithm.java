/*
 * Keeps a fixed set of key algorithm instances, each pairing a type code with a
 * KeyAlgorithmFeature that does the real work. Identifier, usage, token size and token encoding
 * and decoding are all forwarded to that feature. parse finds an instance by identifier, ignoring
 * case, and falls back to the unknown instance. The unknown and SecurID instances use a feature
 * that refuses every encode and decode.
 */
package com.lanlenix.core.controller.dskpp.encryption;

import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.IConfiguration;
import com.lanlenix.core.controller.dskpp.Session;
import com.lanlenix.core.controller.dskpp.seed.ISeed;
import com.lanlenix.core.controller.provisioning.beans.pskc.DeviceInfoType;
import com.lanlenix.core.controller.pskc.HOTPKeyAlgorithm;

/**
 * Key Algorithm of seeds.
 */
public class KeyAlgorithm
{
  /**
   * Each type code equals its instance's index in values, so values[getType()] is the same
   * instance.
   */
  public static final int HOTP = 0;
  public static final int SecureID_AES = 1;
  public static final int UNKNOWN = 2;

  public static final KeyAlgorithm HOTP_INSTANCE = new KeyAlgorithm(new HOTPKeyAlgorithm(), HOTP);
  public static final KeyAlgorithm SecureID_AES_INSTANCE = new KeyAlgorithm(new UnsupportedKeyFeature("http://www.rsa.com/rsalabs/otps/schemas/2005/09/otps-wst:SecurID-AES"), SecureID_AES);
  public static final KeyAlgorithm UNKNOWN_INSTANCE = new KeyAlgorithm(new UnsupportedKeyFeature("Unknown"), UNKNOWN);

  public final static KeyAlgorithm[] values =
    new KeyAlgorithm[]
                     {
        HOTP_INSTANCE,
        SecureID_AES_INSTANCE,
        UNKNOWN_INSTANCE
                     };

  private KeyAlgorithmFeature mFeature;
  private int mType;
  
  /**
   * Package-private, so instances exist only as the constants declared here.
   */
  KeyAlgorithm(KeyAlgorithmFeature feature, int type)
  {
    mFeature = feature;
    mType = type;
  }

  public String getKeyUsage()
  {
    return mFeature.getKeyUsage();
  }
  
  public String getIdentifier()
  {
    return mFeature.getAlgorithmId();
  }
  
  public int getTokenSize()
  {
    return mFeature.getTokenSize();
  }

  /**
   * Walks values in order and compares lower-cased identifiers, so "UNKNOWN" matches the unknown
   * instance. A null tokenFormat throws NullPointerException, and a string that matches nothing
   * returns UNKNOWN_INSTANCE rather than null.
   */
  public static KeyAlgorithm parse(String tokenFormat)
  {
    for (int i = 0; i < values.length; i++)
    {
      KeyAlgorithm algorithm = values[i]; 
      if (algorithm.getIdentifier().toLowerCase().equals(tokenFormat.toLowerCase()))
      {
        return algorithm;
      }
    }
    return UNKNOWN_INSTANCE;
  }
  
  /**
   * Despite its name, this decodes kTOKEN into a seed. The feature's checkKey runs first and can
   * reject the bytes.
   */
  public ISeed createToken(com.lanlenix.core.controller.provisioning.beans.pskc.KeyType key, DeviceInfoType deviceInfoType, byte[] kTOKEN) throws KeyAlgorithmEncodingException
  {
    return mFeature.decodeToken(key, deviceInfoType, kTOKEN);
  }
  
  /**
   * Encodes kToken after the same checkKey validation; the feature may also raise DSKPPException.
   */
  public ISeed encodeKey(com.lanlenix.core.controller.provisioning.beans.pskc.KeyType key, Session session, IConfiguration configuration, byte[] kToken) throws KeyAlgorithmEncodingException, DSKPPException
  {
    return mFeature.encodeToken(key, session, configuration, kToken);
  }

  /**
   * Builds a new KeyType on each call, and that KeyType's getKeyAlgorithm parses the identifier
   * back through parse.
   */
  public com.lanlenix.core.controller.dskpp.encryption.KeyType getKeyType()
  {
    return new com.lanlenix.core.controller.dskpp.encryption.KeyType(getIdentifier());
  }

  public int getType()
  {
    return mType;
  }
  

  /**
   * Feature for algorithms without an implementation. checkKey always throws, so decodeToken and
   * encodeToken stop before the on* hooks, and the hooks also throw if called directly.
   */
  private static class UnsupportedKeyFeature extends KeyAlgorithmFeature
  {
    private String mId;
    
    public UnsupportedKeyFeature(String keyId)
    {
      mId = keyId;
    }
    
    @Override
    public String getKeyUsage()
    {
      return "OTP";
    }

    @Override
    public int getTokenSize()
    {
      return 666;
    }

    @Override
    public String getAlgorithmId()
    {
      return mId;
    }

    @Override
    protected ISeed onDecodeToken(com.lanlenix.core.controller.provisioning.beans.pskc.KeyType key, DeviceInfoType deviceInfoType, byte[] kTOKEN) throws KeyAlgorithmEncodingException
    {
      throw new KeyAlgorithmEncodingException("Do not know how to decode token " + getAlgorithmId() + ".");
    }

    @Override
    protected ISeed onEncodeToken(com.lanlenix.core.controller.provisioning.beans.pskc.KeyType key, Session session, IConfiguration configuration, byte[] kToken) throws KeyAlgorithmEncodingException
    {
      throw new KeyAlgorithmEncodingException("Do not know how to encode token " + getAlgorithmId() + ".");
    }

    @Override
    protected void checkKey(byte[] kToken) throws KeyAlgorithmEncodingException
    {
      throw new KeyAlgorithmEncodingException("Unsupported token type " + getAlgorithmId() + ".");
    }

    @Override
    public String toString()
    {
      return "<Unsupported Key Feature>";
    }
  }
}
