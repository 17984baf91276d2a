/*
 * Supplies the client-side settings a DSKPP engine reads: a fixed set of advertised capabilities
 * plus shared helper objects. Each capability getter builds a new IdentifierSet or Vector on every
 * call, so a caller that edits the result does not change later answers. The nonce generator,
 * session manager and extension handler are created with the configuration and then returned as
 * the same instances, so state kept inside them persists across protocol messages. Server-side
 * settings such as the key store, certificate and key pair are answered with null, and
 * getAuthentication stays null until setAuthnetication has been called.
 */
package com.lanlenix.core.controller.dskpp.clientImplementation;

import com.lanlenix.core.controller.dskpp.IConfiguration;
import com.lanlenix.core.controller.dskpp.IExtensionSupport;
import com.lanlenix.core.controller.dskpp.IKeyIdGenerator;
import com.lanlenix.core.controller.dskpp.IKeyStore;
import com.lanlenix.core.controller.dskpp.INonceGenerator;
import com.lanlenix.core.controller.dskpp.ISessionManager;
import com.lanlenix.core.controller.dskpp.KeyPackage;
import com.lanlenix.core.controller.dskpp.PackageFormat;
import com.lanlenix.core.controller.dskpp.PassType;
import com.lanlenix.core.controller.dskpp.ProtocolVariant;
import com.lanlenix.core.controller.dskpp.authentication.IAuthentication;
import com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorihtmId;
import com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.IKeyPair;
import com.lanlenix.core.controller.dskpp.encryption.KeyAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.KeyType;
import com.lanlenix.core.controller.dskpp.encryption.MacAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.MacAlgorithmId;
import com.lanlenix.core.controller.dskpp.encryption.Prf;
import com.lanlenix.core.controller.dskpp.identifier.IdentifierSet;
import com.lanlenix.core.controller.dskpp.identifier.KeyProtectionMethod;
import com.lanlenix.core.controller.dskpp.identifier.KeyProtectionType;
import com.lanlenix.core.controller.dskpp.seed.OTPType;
import com.lanlenix.core.controller.pskc.KeyAlgorithmParameters;

import java.util.Vector;

import org.bouncycastle.asn1.x509.X509CertificateStructure;

public class ClientConfiguration implements IConfiguration {

	/**
	 * Only setAuthnetication assigns this field, and that method takes the concrete Authentication
	 * type rather than the interface.
	 */
	private IAuthentication mAuthentication;
	private INonceGenerator mNonceGenerator = new NonceGenerator();
	/**
	 * This default is replaced through setExtentsionSupport when the creator needs to read
	 * received extensions from its own handler.
	 */
	private IExtensionSupport mExtentionHandler = new ExtentionSupport();
	private ISessionManager mSessionManager = new SessionManager();

	public IAuthentication getAuthentication() {
		return mAuthentication;
	}

	public void setAuthnetication(Authentication auth) {
		mAuthentication = auth;
	}

	/**
	 * Advertises a single encryption algorithm, identified by the RSA1_5 URI.
	 */
	public IdentifierSet getEncryptionSupport() {
		IdentifierSet encryptionAlgorithms = new IdentifierSet();
		encryptionAlgorithms.addIdentifier(new EncryptionAlgorithm(
				EncryptionAlgorihtmId.RSA1_5_INSTANCE.getAlgorithmUri()));
		return encryptionAlgorithms;
	}

	/**
	 * Advertises HOTP as the only supported key type.
	 */
	public IdentifierSet getKeyTypeSupport() {
		IdentifierSet keyTypes = new IdentifierSet();
		keyTypes
				.addIdentifier(new KeyType(KeyAlgorithm.HOTP_INSTANCE.getIdentifier()));
		return keyTypes;
	}

	/**
	 * Both MAC algorithms go into one set, AES first and then SHA-256.
	 */
	public IdentifierSet getMacSupport() {
		IdentifierSet macAlgorithms = new IdentifierSet();
		macAlgorithms.addIdentifier(new MacAlgorithm(
				MacAlgorithmId.DSKPP_AES_INSTANCE.getIdentifier()));
		macAlgorithms.addIdentifier(new MacAlgorithm(
				MacAlgorithmId.DSKPP_SHA256_INSTANCE.getIdentifier()));
		return macAlgorithms;
	}

	public IdentifierSet getKeyPackageSupport() {
		IdentifierSet keyPackages = new IdentifierSet();
		keyPackages.addIdentifier(new KeyPackage(PackageFormat.PSKC_INSTANCE
				.getIdentifier(), true));
		return keyPackages;
	}

	/**
	 * Returns a one-element Vector: a four-pass variant whose only key protection method is key
	 * transport.
	 */
	public Vector getProtocolVariantSupport() {
		Vector protocolVariantSupport = new Vector();
		ProtocolVariant fourPass = new ProtocolVariant(
				PassType.FOUR_PASS_INSTANCE);
		fourPass.addSupportedKeyProtectionMethod(new KeyProtectionMethod(
				KeyProtectionType.KEY_TRANSPORT_INSTANCE.getIdentifier()));
		protocolVariantSupport.addElement(fourPass);
		return protocolVariantSupport;
	}

	public IExtensionSupport getExtensionSupport() {
		return mExtentionHandler;
	}
	
	public void setExtentsionSupport(IExtensionSupport extensionSupport) {
		mExtentionHandler = extensionSupport;
	}

	public ISessionManager getSessionManager() {
		return mSessionManager;
	}

	/**
	 * Identifies this configuration as belonging to the client side of the protocol.
	 */
	public boolean isClient() {
		return true;
	}

	/**
	 * This getter and the server-related getters below hold no state and return null on every
	 * call.
	 */
	public String getServerId() {
		return null;
	}

	public String getURL_S() {
		return null;
	}

	public IKeyStore getKeyStore() {
		return null;
	}

	public Integer getPBKDFIterationCount() {
		return null;
	}

	public Prf getPbkdf2Prf() {
		return null;
	}

	public X509CertificateStructure getServerCertificate() {
		return null;
	}

	public IdentifierSet getKeyProtectionMethodEncryptionAlgorithm(KeyProtectionType activity) {
		return null;
	}

	/**
	 * Returns the instance created with this configuration, so every nonce comes from the same
	 * generator.
	 */
	public INonceGenerator getNonceGenerator() {
		return mNonceGenerator;
	}

	public IKeyPair getKeyPair() {
		return null;
	}

	public IKeyIdGenerator getKeyIdGenerator() {
		return null;
	}

	public KeyAlgorithmParameters getKeyAlgorithmParameters() {
		// A new parameter object is built on each call, with the alphanumeric OTP type and the
		// value 6.
		return new KeyAlgorithmParameters(OTPType.ALPHANUMERIC_INSTANCE, 6);
	}

	/**
	 * A constant 30 that does not depend on any state.
	 */
	public int getMaxKeyDerivationTime() {
		return 30;
	}

}
