/*
 * Turns X.509-encoded public key bytes into a Key through a KeyFactory that init picks by the
 * algorithm's key algorithm name. init must run before create. If no KeyFactory exists for that
 * name, the factory stays unset and every create call throws InvalidKeySpecException.
 */
package com.lanlenix.core.controller.dskpp.encryption;

import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class PublicKeyCreator implements KeyCreator
{
	private String algo;
	private KeyFactory factory;
	
	/* (non-Javadoc)
	 * @see com.lanlenix.core.controller.dskpp.encryption.KeyCreator#create(byte[])
	 */
	@Override
	public Key create(byte[] rawKey) throws InvalidKeySpecException
	{
		if (factory == null)
			throw new InvalidKeySpecException("No factory to use for key generation");
		
		// Bytes that are not a DER SubjectPublicKeyInfo for this algorithm make generatePublic
		// throw InvalidKeySpecException.
		X509EncodedKeySpec pubSpec = new X509EncodedKeySpec(rawKey);
		return factory.generatePublic(pubSpec);
	}

	/* (non-Javadoc)
	 * @see com.lanlenix.core.controller.dskpp.encryption.KeyCreator#init(com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorihtmId)
	 */
	@Override
	public void init(EncryptionAlgorihtmId encryptionAlgorihtmId)
	{
		try
		{
			// algo is set before the lookup, so toString shows the name even when the lookup
			// fails.
			this.algo = encryptionAlgorihtmId.getKeyAlgorithm();
			factory = KeyFactory.getInstance(this.algo);
		}
		catch (NoSuchAlgorithmException e)
		{
			// The factory stays unset; create() then reports the failure.
		}
	}

	@Override
	public String toString()
	{
		return "PublicKeyGenerator(" + algo + ")";
	}
}
