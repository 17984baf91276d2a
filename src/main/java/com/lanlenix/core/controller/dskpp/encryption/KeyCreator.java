package com.lanlenix.core.controller.dskpp.encryption;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

/**
 * Turns raw key bytes into a Key of the algorithm given to init.
 */
public interface KeyCreator
{
	void init(EncryptionAlgorihtmId encryptionAlgorihtmId);

	Key create(byte[] rawKey) throws InvalidKeySpecException, NoSuchAlgorithmException;
}
