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

/**
 * 11.6 Passphrase Wrap
 * This identifier identifies the passphrase wrap algorithms described in Section 9.
 * Each AES256-wrap encrypted key is wrapped with the PSKC ProtectionKeyType PBKDF2
 * key derivation function using SHA1-HMAC (see for more Details). The actual algorithm
 * as well as the used key identifier is transported to the server with the AES 256-Wrap
 * encrypted MAC key and is used by the client and server to compute a MAC over key
 * generation messages. The MAC key is sent to the server within the Encryption/KeyName
 * element of the payload header (see Section 7.3.7).
 * When using the passphrase wrap mechanism with ProtectionKeyType PBKDF2,
 * the PSKC Salt element must contain the user provided salt. In order to maintain support
 * of the <Data> element (e.g. temporarily user specific shared keys), the user supplied
 * Trigger value SHALL be used as the dynamic passphrase. When using the passphrase
 * wrap mechanism with the ProtectionKeyType Counter, the PSKC MovingFactor element
 * must contain the counter value.
 */
public class KeyProtectionMethodPassPhraseWrap extends KeyProtectionMethod {

	/**
	 * The single-argument constructor marks the method as a local implementation.
	 */
	public KeyProtectionMethodPassPhraseWrap(String identifier) {
		super(identifier);
	}

	public KeyProtectionMethodPassPhraseWrap(String identifier, boolean localImplementation) {
		super(identifier, localImplementation);
	}

	/**
	 * Unlike the other methods, this one sets no key name, certificate or MAC key fields. Only the
	 * key packages are filled.
	 */
	@Override
	public void populateKeyContainer(Session session, IConfiguration configuration, KeyContainerType keyContainer) throws DSKPPException {
		
		keyContainer.getEncryptionKey();

		keyContainer.getMACMethod();

		// Each package gets the server id as its id and the session encryption algorithm on key
		// and method. Its cipher value is cleared.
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
