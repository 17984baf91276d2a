package com.lanlenix.core.controller.dskpp.identifier;

import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.IConfiguration;
import com.lanlenix.core.controller.dskpp.Session;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.pskc.BinaryDataType;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyContainerType;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyPackageType;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyType;
import com.lanlenix.core.controller.provisioning.beans.xenc.EncryptedDataType;
import com.lanlenix.core.controller.provisioning.beans.xenc.EncryptionMethodType;
import com.lanlenix.core.controller.provisioning.beans.xmldsig.KeyInfoType;
import com.lanlenix.core.controller.provisioning.beans.xmldsig.X509DataType;
import com.lanlenix.core.controller.provisioning.beans.xs.Base64Binary;

import java.io.IOException;

import org.bouncycastle.asn1.x509.X509CertificateStructure;

/**
 * 11.4 id-dskpp-transport
 * With this identifier, each AES256-wrap encrypted key is wrapped to a public RSA key from a user specific X.509 ID certificate.
 * The certificate is transported to the server within the Encryption/KeyName element of the payload.
 * When using KeyTransport, the Identifier /KeyProtectionMethod for each individual key
 * corresponds to user/group/device specific transport keys, while the Identifier /KeyProtectionMethod for a bulk
 * generated key is likely to be a pass phrase that is used later, by processes outside of DSKPP, to build encryption keys.
 */
public class KeyProtectionMethodKeyTransport extends KeyProtectionMethod {

	/**
	 * With only this constructor, every KeyTransport method counts as a local implementation.
	 */
	public KeyProtectionMethodKeyTransport(String identifier) {
		super(identifier);
	}

	@Override
	public void populateKeyContainer(Session session, IConfiguration configuration, KeyContainerType keyContainer) throws DSKPPException {
		
		// The container must already carry an encryption key with X509Data. Otherwise this step
		// throws a NullPointerException.
		KeyInfoType encryptionKey = keyContainer.getEncryptionKey();
		
		X509DataType x509Data = encryptionKey.getX509Data();
		Base64Binary x509Certificate = x509Data.getX509Certificate();
		
		X509CertificateStructure certificate = session.getUser().getCertificate();
		// Checked before anything is written, so a missing certificate leaves the container
		// unchanged.
		if (certificate == null){
			throw new DSKPPException(StatusCode.ABORT, "Key Protection Method requires a user certificate, but none was found.");
		}
		
		try {
			// The encoding failure is reported as ABORT without the cause's message.
			x509Certificate.setByteArrayValue(certificate.getEncoded());
		} catch (IOException e) {
			throw new DSKPPException(StatusCode.ABORT, "Invalid user certificate. ");
		}
		
		// Every key package gets the same id, the server id. The session encryption algorithm is
		// set on both the key and its encryption method.
		for (int i = 0; i < keyContainer.getKeyPackageArray().length; i++) {
			KeyPackageType keyPackage = keyContainer.getKeyPackageArray()[i];
			KeyType key = keyPackage.getKey();
			key.setId(configuration.getServerId());
			key.setAlgorithm(session.getEncryptionAlgorithm().getIdentifier());
			BinaryDataType secret = key.getData().getSecret();
			EncryptedDataType encryptedData = secret.getEncryptedValue();
			EncryptionMethodType encryptionMethod = encryptedData.getEncryptionMethod();
			encryptionMethod.setAlgorithm(session.getEncryptionAlgorithm().getIdentifier());
			// The cipher value is cleared in every package; this method writes no key bytes.
			encryptedData.getCipherData().getCipherValue().setByteArrayValue(null);
		}
		
	}
}
