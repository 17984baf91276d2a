package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.authentication.IAuthentication;
import com.lanlenix.core.controller.dskpp.encryption.IKeyPair;
import com.lanlenix.core.controller.dskpp.encryption.Prf;
import com.lanlenix.core.controller.dskpp.identifier.IdentifierSet;
import com.lanlenix.core.controller.dskpp.identifier.KeyProtectionType;
import com.lanlenix.core.controller.pskc.KeyAlgorithmParameters;

import java.util.Vector;

import org.bouncycastle.asn1.x509.X509CertificateStructure;

/**
 * What one side of the exchange supports and the services it uses. isClient tells the side.
 */
public interface IConfiguration {

	IAuthentication getAuthentication();

	IdentifierSet getEncryptionSupport();

	IdentifierSet getKeyTypeSupport();

	IdentifierSet getMacSupport();

	IdentifierSet getKeyPackageSupport();

	/**
	 * The supported ProtocolVariant objects, in order of preference.
	 */
	Vector getProtocolVariantSupport();

	IExtensionSupport getExtensionSupport();

	ISessionManager getSessionManager();

	boolean isClient();

	String getServerId();

	IKeyStore getKeyStore();

	Integer getPBKDFIterationCount();

	Prf getPbkdf2Prf();

	X509CertificateStructure getServerCertificate();

	/**
	 * The encryption algorithms allowed with the given key protection method.
	 */
	IdentifierSet getKeyProtectionMethodEncryptionAlgorithm(KeyProtectionType keyProtectionType);

	INonceGenerator getNonceGenerator();

	IKeyPair getKeyPair();

	IKeyIdGenerator getKeyIdGenerator();

	KeyAlgorithmParameters getKeyAlgorithmParameters();

	/**
	 * Seconds that the K_AC derivation may take, 0 for no limit.
	 */
	int getMaxKeyDerivationTime();
}
