package com.lanlenix.core.controller.dskpp.identifier;

import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.IConfiguration;
import com.lanlenix.core.controller.dskpp.Session;
import com.lanlenix.core.controller.provisioning.beans.pskc.BinaryDataType;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyContainerType;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyPackageType;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyType;
import com.lanlenix.core.controller.provisioning.beans.xenc.EncryptedDataType;
import com.lanlenix.core.controller.provisioning.beans.xenc.EncryptionMethodType;
import com.lanlenix.core.controller.provisioning.beans.xmldsig.KeyInfoType;

/**
 * 11.5 DSKPP wrap
 * Each AES256-wrap encrypted key is wrapped with the same master key.
 * The actual algorithm as well as the used key identifier is transported
 * to the server with the AES 256-wrap encrypted MAC key and is used by the client
 * and server to compute a MAC over key generation messages. The MAC key is sent to
 * the server within the Encryption/KeyName element of the payload header (see section
 * Section 7.3.7).
 */
public class KeyProtectionMethodKeyWrap extends KeyProtectionMethod {

	public KeyProtectionMethodKeyWrap(String identifier) {
		super(identifier);
	}
	
	public KeyProtectionMethodKeyWrap(String identifier, boolean localImplementation) {
		super(identifier, localImplementation);
	}

	@Override
	public void populateKeyContainer(Session session, IConfiguration configuration, KeyContainerType keyContainer) throws DSKPPException {
		
		/*
		 * key name of the encryption key
		 */
		KeyInfoType encryptionKey = keyContainer.getEncryptionKey();
		// The key name is written before the MAC method is read. A container without a MAC method
		// therefore throws with the key name already changed.
		encryptionKey.getKeyName().setKeyName(configuration.getServerId());
		/*
		 * MAC key 
		 */
		EncryptedDataType macKey = keyContainer.getMACMethod().getMACKey();
		
		// The MAC key uses the session's MAC algorithm, while the key packages below use its
		// encryption algorithm.
		macKey.getEncryptionMethod().setAlgorithm(session.getMacAlgorithm().getIdentifier());

		/*
		 * the cipher value of the MAC key is left empty
		 */
		macKey.getCipherData().getCipherValue().setByteArrayValue(null);
		
		// Each package gets the server id as its id and the session encryption algorithm. Its
		// cipher value is cleared.
		for (int i = 0; i < keyContainer.getKeyPackageArray().length; i++) {
			KeyPackageType keyPackage = keyContainer.getKeyPackageArray()[i];
			KeyType key = keyPackage.getKey();
			key.setId(configuration.getServerId());
			key.setAlgorithm(session.getEncryptionAlgorithm().getIdentifier());
			BinaryDataType secret = key.getData().getSecret();
			EncryptedDataType encryptedData = secret.getEncryptedValue();
			EncryptionMethodType encryptionMethod = encryptedData.getEncryptionMethod();
			encryptionMethod.setAlgorithm(session.getEncryptionAlgorithm().getIdentifier());
			encryptedData.getCipherData().getCipherValue().setByteArrayValue(null);
		}
		
	}
}
