/*
 * Wraps raw key bytes in a SecretKeySpec tagged with the key algorithm name of the
 * EncryptionAlgorihtmId given to init. init must be called first, since alg is null until then.
 */
package com.lanlenix.core.controller.dskpp.encryption;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.spec.SecretKeySpec;

/**
 * This creates a secret key from a byte array, i.e. K_TOKEN.
 * 
 */
public class SecretKeyCreator implements KeyCreator
{
	private EncryptionAlgorihtmId alg;

	/**
	 * The whole array becomes the key, and an empty array makes SecretKeySpec throw
	 * IllegalArgumentException.
	 */
	@Override
	public Key create(byte[] rawKey) throws InvalidKeySpecException, NoSuchAlgorithmException
	{
		// Create the key.
		return new SecretKeySpec(rawKey, 0, rawKey.length, this.alg.getKeyAlgorithm());
	}

	/* (non-Javadoc)
	 * @see com.lanlenix.core.controller.dskpp.encryption.KeyCreator#init(com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorihtmId)
	 */
	@Override
	public void init(EncryptionAlgorihtmId encryptionAlgorihtmId)
	{
		this.alg = encryptionAlgorihtmId;
	}

	@Override
	public String toString()
	{
		return "SecretKeyGenerator(" + alg + ")";
	}
}
