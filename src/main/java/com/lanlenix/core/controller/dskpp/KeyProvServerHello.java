/*
 * Builds and reads the server hello of a four-pass key provisioning exchange, with a Session
 * object as the state both sides share. On the sending side, a constructor sets version, status
 * and session ID. onInit then creates the server nonce and sets up K for the session's key
 * protection type: certificate transport, a pre-shared key looked up by device ID, or PBKDF2
 * passphrase parameters. It finally copies the negotiated algorithms into the message. On the
 * receiving side, the parsing constructor wraps a received message. onProcess checks status and
 * session ID, validates each offered algorithm against the configuration, stores it on the
 * session, reads the nonce and recovers K from whichever encryption-key form is present, then
 * returns a KeyProvClientNonce as the next message. onInit reads key type, protocol variant,
 * algorithms and key package from the session, so these must be set before it runs.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.encryption.DSKPPCiphers;
import com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorihtmId;
import com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.IKeyPair;
import com.lanlenix.core.controller.dskpp.encryption.KeyType;
import com.lanlenix.core.controller.dskpp.encryption.MacAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.Prf;
import com.lanlenix.core.controller.dskpp.identifier.IdentifierSet;
import com.lanlenix.core.controller.dskpp.identifier.KeyProtectionMethod;
import com.lanlenix.core.controller.dskpp.identifier.KeyProtectionType;
import com.lanlenix.core.controller.dskpp.logging.Logger;
import com.lanlenix.core.controller.provisioning.beans.dkey.KeyDerivationMethodType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.ExtensionsType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvServerHelloPDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.help.XMLException;
import com.lanlenix.core.controller.provisioning.beans.xmldsig.KeyInfoType;
import com.lanlenix.core.controller.provisioning.beans.xmldsig.X509DataType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

/**
 * Mobile KeyProv Server API - KeyProvServerHello Supports PassType:
 * FOUR_PASS_INSTANCE
 */
public class KeyProvServerHello extends DSKPPServerResponse {

	/**
	 * Message singleton logger
	 */
	private final Logger logger = Logger.getInstance();

	/**
	 * The KeyProvServerHello XBean reference
	 */
	private final KeyProvServerHelloPDU mServerHello;

	/**
	 * Generate a server hello message, ie response a client hello message (or
	 * initiate the transaction)
	 * 
	 * @param session
	 *            , the session
	 * @param statusCode
	 *            , the status
	 */
	public KeyProvServerHello(Session session, StatusCode statusCode) {
		// The version is fixed at "1.0" here and in the error constructor, while the status comes
		// from the caller.
		mServerHello = new KeyProvServerHelloPDU();
		mServerHello.setVersion("1.0");
		mServerHello.setStatus(statusCode);
		// With a null session the message carries only version and status; otherwise it gets the
		// session ID, and this message's extensions element is handed to the inherited echo
		// helper.
		if (session != null) {
			mServerHello.setSessionID(session.getSessionId());
			addEchoExtensionsToMessage(session,getExtensionsType());
		}
	}

	/**
	 * Parse a server hello message
	 * 
	 * @param serverHello
	 *            , the server hello in message form
	 */
	public KeyProvServerHello(KeyProvServerHelloPDU serverHello) {
		// The received PDU is wrapped as is; nothing is checked until onProcess runs.
		mServerHello = serverHello;
	}

	/**
	 * Generate an error response message
	 * 
	 * @param status
	 *            , the error status code
	 * 
	 */
	public KeyProvServerHello(StatusCode status) {
		// An error response never gets a session ID or echoed extensions, unlike the session
		// constructor.
		mServerHello = new KeyProvServerHelloPDU();
		mServerHello.setVersion("1.0");
		mServerHello.setStatus(status);
	}

	/**
	 * Initialized the server hello, creating the nonce, deciding the key
	 * protection method and storing the protocol variant in use
	 */
	@Override
	protected void onInit(Session session, IConfiguration configuration)
			throws DSKPPException {

		logger.debug.info("Creating server hello", session.getSessionId());

		// The key type must be checked first, because the nonce length below is derived from its
		// key algorithm's token size.
		DSKPPValidator.validateNotNull(session.getKeyType(),
				"Key type missing on session", StatusCode.ABORT, session, true);

		// Generate the server nonce, twice the token size of the key algorithm
		byte[] R_S = new byte[session.getKeyType().getKeyAlgorithm()
				.getTokenSize() * 2];
		// The nonce generator fills the array in place; for example, a token size of 16 gives a
		// 32-byte nonce. It is stored on the session so later passes can use the same R_S.
		configuration.getNonceGenerator().generateNonce(R_S);
		session.setServerNonce(R_S);

		// This is the outgoing message's encryption-key element; each branch below writes its own
		// form of K into it (certificate, derivation parameters or key name).
		KeyInfoType key = mServerHello.getEncryptionKey();
		// An unknown protection type code aborts.
		switch (session.getProtocolVariant().getKeyProtectionMethod()
				.getProtectionType().getType()) {
		// The type code selects how K is conveyed; the client's onProcess tells the forms apart by
		// which element of the encryption key is present.
		case KeyProtectionType.KEY_TRANSPORT:
			onInitTransport(session, configuration, key);
			break;
		case KeyProtectionType.KEY_WRAP:
			onInitKeyWrap(session, configuration, key);
			break;
		case KeyProtectionType.PASSPHRASE_KEY_WRAP:
			onInitPassphaseKeyWrap(session, configuration, key);
			break;
		// Any other type code is logged and turned into an ABORT status, so no message is
		// produced.
		default:
			logger.system.warning("Unknown key protection method", session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT,
					"Unknown key protection method");
		}

		// Just incase
		DSKPPValidator.validateNotNull(session.getEncryptionAlgorithm(),
				"Encryption algorithm missing on session", StatusCode.ABORT,
				session, true);
		DSKPPValidator.validateNotNull(session.getMacAlgorithm(),
				"Mac algorithm missing on session", StatusCode.ABORT, session,
				true);

		// The message fields are filled from session identifiers only after the switch and the
		// checks above, so each branch has already stored its key material.
		mServerHello.getKeyType().setString(
				session.getKeyType().getIdentifier());
		mServerHello.getPayload().getNonce()
				.setByteArrayValue(session.getServerNonce());
		mServerHello.getEncryptionAlgorithm().setString(
				session.getEncryptionAlgorithm().getIdentifier());
		mServerHello.getMacAlgorithm().setString(
				session.getMacAlgorithm().getIdentifier());
		// The key package format identifier is taken from the session's KeyPackage, which must
		// already hold a package format.
		mServerHello.getKeyPackageFormat().setString(
				session.getKeyPackage().getPackageFormat().getIdentifier());

		logger.system.info("Server hello created",session.getSessionId());
	}

	/**
	 * Initialize the transport method
	 * 
	 * @param session
	 * @param configuration
	 * @param key
	 * @throws DSKPPException
	 */
	private void onInitTransport(Session session,
			IConfiguration configuration, KeyInfoType key)
			throws DSKPPException {

		logger.debug.info("Key wrap transport",session.getSessionId());

		try {
			// The server certificate's encoded bytes go into an X509Data element, so the client
			// can take the public key from it in onProcessTransport.
			X509DataType x509DataType = new X509DataType("X509Data");
			x509DataType.getX509Certificate().setByteArrayValue(
					configuration.getServerCertificate().getEncoded());
			// The configured key pair supplies both halves: the public key's encoding becomes the
			// raw key and the public key the encryption key, and the private key is kept as the
			// decryption key.
			IKeyPair serverKey = configuration.getKeyPair();
			session.setRawKey(serverKey.getPublic().getEncoded());
			session.setEncryptionKey(serverKey.getPublic());
			session.setDecryptionKey(serverKey.getPrivate());
			// The single-element array replaces any X509Data the key element held before.
			key.setX509DataArray(new X509DataType[] { x509DataType });
		} catch (IOException e) {
			// A read failure becomes an ABORT status, with the extra flag passed on to
			// DSKPPException.
			throw new DSKPPException(StatusCode.ABORT,
					"Reading server certificate failed", true);
		}

	}

	/**
	 * Initialize the passphrase wrapping method
	 * 
	 * @param session
	 * @param configuration
	 * @param key
	 */
	private void onInitPassphaseKeyWrap(Session session,
			IConfiguration configuration, KeyInfoType key) {

		logger.debug.info("Key wrap passphrase",session.getSessionId());

		// Index 0 needs the key element to already hold at least one DerivedKey; an empty array
		// throws ArrayIndexOutOfBoundsException here.
		KeyDerivationMethodType kdmt = key.getDerivedKeyArray()[0]
				.getKeyDerivationMethod();
		Integer iterCount = configuration.getPBKDFIterationCount();
		EncryptionAlgorihtmId eid = EncryptionAlgorihtmId.parse(session
				.getEncryptionAlgorithm().getIdentifier());
		Prf prf = configuration.getPbkdf2Prf();
		// The salt is as many random bytes as the encryption algorithm's key length, for example
		// 16 bytes for a key length of 16.
		byte[] salt = new byte[eid.getKeyLength()];
		configuration.getNonceGenerator().generateNonce(salt);

		// These PBKDF2 parameters are what the client reads back in onProcessPassphraseWrap, so
		// both sides derive with the same count, key length, PRF and salt.
		kdmt.getPBKDF2Params().getIterationCount().setValue(iterCount);
		kdmt.setAlgorithm(eid.getAlgorithmUri());
		kdmt.getPBKDF2Params().getKeyLength().setValue(eid
				.getKeyLength());
		kdmt.getPBKDF2Params().getPRF().setAlgorithm(prf.getUri());
		kdmt.getPBKDF2Params().getSalt().getSpecified().setByteArrayValue(salt);

		// The session keeps the PRF, count and salt the server announced, so the server's own
		// later derivation uses the same inputs.
		session.setPbkdf2Prf(prf);
		session.setKIterationCount(iterCount);
		session.setKSalt(salt);
	}

	/**
	 * Initialize the key wrapping method
	 * 
	 * @param session
	 * @param configuration
	 * @param key
	 */
	private void onInitKeyWrap(Session session,
			IConfiguration configuration, KeyInfoType key)
			throws DSKPPException {

		logger.debug.info("Key wrap pre shared key",session.getSessionId());

		// The device ID is the key store lookup key, so without it the exchange aborts before any
		// lookup is made.
		if (session.getDeviceId() == null) {
			logger.system.warning("Cannot run pre-shared key without a DeviceID to use for lookup",session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT,
					"Cannot run pre-shared key without a DeviceID to use for lookup");
		}

		// The keyID will be the deviceID in this case
		PreSharedKey preSharedKey = configuration.getKeyStore().getKey(
				session.getDeviceId());
		// A device ID with no stored key also aborts with ABORT.
		if (preSharedKey == null) {
			String errMsg = "Shared key not found";
			logger.system.warning(errMsg, session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, errMsg);
		}

		// A pre-shared key is symmetric, so the same key object serves as both encryption and
		// decryption key; the raw key is its encoded bytes.
		session.setRawKey(preSharedKey.getKey().getEncoded());
		session.setDecryptionKey(preSharedKey.getKey());
		session.setEncryptionKey(preSharedKey.getKey());

		// The key name is sent so the client can find the same key in its own store, which
		// onProcessKeyWrap does by name.
		key.addKeyName(preSharedKey.getKeyName());

	}

	/**
	 * Runs on the client for a received hello, as the counterpart of onInit. It checks status and
	 * server session ID, then checks MAC, key type, encryption algorithm and package format
	 * against the configuration, storing each only after its check passes. It then reads the
	 * nonce, derives or looks up K and records a fresh protocol variant. Any failure throws
	 * DSKPPException, leaving the session partly updated.
	 */
	@Override
	protected AbstractDSKPP onProcess(Session session,
			IConfiguration configuration) throws DSKPPException {

		logger.debug.info("Processing server hello",session.getSessionId());

		/*
		 * Check status and server session
		 */
		if (mServerHello.getStatus() != StatusCode.CONTINUE) {
			String errMsg = "Status was not CONTINUE.";
			logger.system.warning(errMsg, session.getSessionId());
			// The server's own status is rethrown, so a hello carrying ABORT surfaces to the
			// caller as ABORT rather than a generic error.
			throw new DSKPPException(mServerHello.getStatus(), errMsg);
		}
		if (mServerHello.getSessionID() == null) {
			String errMsg = "Missing server SessionID";
			logger.system.warning(errMsg, session.getSessionId());
			throw new DSKPPException(StatusCode.MALFORMED_REQUEST, errMsg);
		}
		// The server's ID is stored separately from the session's own ID.
		session.setServerSessionId(mServerHello.getSessionID());

		/*
		 * Select Mac
		 */
		checkMacAlgorithm(configuration, session);
		// Storing happens only after the check, which throws if the value is missing or
		// unsupported.
		session.setMacAlgorithm(new MacAlgorithm(mServerHello.getMacAlgorithm()
				.getString()));

		/*
		 * Select Key
		 */
		checkKeyType(configuration, session);
		session.setKeyType(new KeyType(mServerHello.getKeyType().getString()));

		/*
		 * Select Encryption
		 */
		checkEncryptionAlgorithm(configuration, session);
		// The encryption algorithm must be stored before K is handled, because
		// onProcessPassphraseWrap compares its derivation algorithm against this value.
		session.setEncryptionAlgorithm(new EncryptionAlgorithm(mServerHello
				.getEncryptionAlgorithm().getString()));

		/*
		 * Select package
		 */
		checkKeyPackageFormat(configuration, session);
		session.setKeyPackage(new KeyPackage(mServerHello.getKeyPackageFormat()
				.getString(), true));

		/*
		 * Validate and get server Nonce
		 */
		if (!mServerHello.getPayload().isTouched()
				|| !mServerHello.getPayload().getNonce().isTouched()
				|| mServerHello.getPayload().getNonce().getByteArrayValue() == null
				|| mServerHello.getPayload().getNonce().getByteArrayValue().length == 0) {
			// The payload and nonce must both be present, non-null and non-empty; any gap yields
			// MALFORMED_REQUEST rather than ABORT.
			String errMsg = "Server nonce is missing";
			logger.system.warning(errMsg, session.getSessionId());
			throw new DSKPPException(StatusCode.MALFORMED_REQUEST, errMsg);
		}
		session.setServerNonce(mServerHello.getPayload().getNonce()
				.getByteArrayValue());

		/*
		 * Find K
		 */
		KeyProtectionMethod keyProtectionMethod = null;
		// A hello without an encryption key element cannot carry K in any form.
		if (!mServerHello.getEncryptionKey().isTouched()) {
			String errMsg = "Missing encryption key";
			logger.system.warning(errMsg, session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, errMsg);
		}
		// Forms are tried in a fixed order: derivation method, then certificate, then key name.
		// The first one present wins even if the message carries several.
		if (mServerHello.getEncryptionKey().getDerivedKeyArray().length != 0
				&& mServerHello.getEncryptionKey().getDerivedKey()
						.getKeyDerivationMethod().isTouched()) {

			keyProtectionMethod = onProcessPassphraseWrap(session);
		} else if (mServerHello.getEncryptionKey().getX509DataArray().length != 0
				&& mServerHello.getEncryptionKey().getX509DataArray()[0]
						.isTouched()) {
			/*
			 * Parse using transport
			 */

			keyProtectionMethod = onProcessTransport(session,
					keyProtectionMethod);

		} else if (mServerHello.getEncryptionKey().getKeyNameArray().length != 0
				&& mServerHello.getEncryptionKey().getKeyNameArray()[0]
						.isTouched()) {

			keyProtectionMethod = onProcessKeyWrap(session, configuration);

		} else {
			// An element with none of the three forms is rejected with ABORT.
			String errMsg = "Unsupported packaging of K";
			logger.system.warning(errMsg, session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, errMsg);
		}

		// Set protocol variant
		ProtocolVariant protocolVariant = new ProtocolVariant(
				PassType.FOUR_PASS_INSTANCE);
		// A new variant is built holding only the method just used, replacing whatever variant the
		// session had.
		protocolVariant.addSupportedKeyProtectionMethod(keyProtectionMethod);
		session.setProtocolVariant(protocolVariant);

		logger.system.info("Server hello processed",session.getSessionId());
		// The client's next message is a client nonce, continuing the four-pass flow.
		return new KeyProvClientNonce();
	}

	/**
	 * Process the initialization for the key wrap protection method, i.e find
	 * the key
	 * 
	 * @param session
	 * @throws DSKPPException
	 */
	private KeyProtectionMethod onProcessKeyWrap(Session session,
			IConfiguration configuration) throws DSKPPException {

		logger.debug.info("Packet included key name looking for pre-shared key",
				session.getSessionId());

		// Find Key
		PreSharedKey sharedKey = null;
		// Key names are tried in message order and the first one found in the key store is used;
		// for example, with names a and b where only b is stored, b is chosen.
		for (int i = 0; i < mServerHello.getEncryptionKey().getKeyNameArray().length; i++) {
			String keyName = mServerHello.getEncryptionKey().getKeyNameArray()[i]
					.getKeyName();

			sharedKey = configuration.getKeyStore().getKey(keyName);
			if (sharedKey != null) {
				break;
			}
		}

		if (sharedKey == null) {
			String errMsg = "Shared key not found";
			logger.system.warning(errMsg, session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, errMsg);
		}

		// As on the server side, the shared key serves both directions and its encoding becomes
		// the raw key.
		session.setRawKey(sharedKey.getKey().getEncoded());
		session.setDecryptionKey(sharedKey.getKey());
		session.setEncryptionKey(sharedKey.getKey());

		return new KeyProtectionMethod(
				KeyProtectionType.KEY_WRAP_INSTANCE.getIdentifier());
	}

	/**
	 * Process the initialization for the transport protection method, i.e
	 * decode certificate and find key
	 * 
	 * @param session
	 * @param keyProtectionMethod
	 * @return
	 * @throws DSKPPException
	 */
	private KeyProtectionMethod onProcessTransport(Session session, KeyProtectionMethod keyProtectionMethod)
			throws DSKPPException {
		logger.debug.info("Packet included X509 certificate using it",session.getSessionId());

		byte[] rawCert = null;
		try {

			// Find certificate
			for (int i = 0; i < mServerHello.getEncryptionKey()
					.getX509DataArray().length; i++) {
				X509DataType x509DataType = mServerHello.getEncryptionKey()
						.getX509DataArray()[i];
				// Every certificate in every X509Data is visited with no break, skipping null or
				// empty entries, so the last non-empty one wins; for example, two X509Data with
				// one certificate each give the second one's bytes.
				for (int j = 0; j < x509DataType.getX509CertificateArray().length; j++) {
					byte[] cert = x509DataType.getX509CertificateArray()[j]
							.getByteArrayValue();
					if (cert == null || cert.length == 0) {
						continue;
					}
					rawCert = cert;
				}

			}

			// If every entry was empty or absent, this is a malformed request.
			if (rawCert == null) {
				logger.system.warning("X509certificate is missing",session.getSessionId());
				throw new DSKPPException(StatusCode.MALFORMED_REQUEST,
						"X509certificate is missing");
			}

			// Decode certificate
			ByteArrayInputStream certStream = new ByteArrayInputStream(rawCert);
			ASN1InputStream aIn = new ASN1InputStream(certStream);
			// The DER bytes are read as one ASN.1 sequence and parsed into Bouncy Castle's
			// certificate structure.
			ASN1Sequence seq = (ASN1Sequence) aIn.readObject();
			X509CertificateStructure cert = new X509CertificateStructure(seq);

			// The SubjectPublicKeyInfo encoding is exactly the format X509EncodedKeySpec expects
			// below, so the same bytes serve as raw key and key spec.
			byte[] encodedKey = cert.getSubjectPublicKeyInfo().getEncoded();

			// Use certificate
			session.setRawKey(encodedKey);
			keyProtectionMethod = new KeyProtectionMethod(KeyProtectionType.KEY_TRANSPORT_INSTANCE.getIdentifier());

			// The public key's algorithm OID is mapped through EncryptionAlgorihtmId to a JCA key
			// algorithm name for KeyFactory.
			String derObjectId = cert.getSubjectPublicKeyInfo()
					.getAlgorithmId().getObjectId().getId();
			String keyAlgorithm = EncryptionAlgorihtmId.getByDERObjectId(
					derObjectId).getKeyAlgorithm();

			KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm);
			X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(encodedKey);
			Key key = keyFactory.generatePublic(pubKeySpec);

			// Only the encryption key is set, because the client holds just the server's public
			// key.
			session.setEncryptionKey(key);

			return keyProtectionMethod;
		} catch (IOException e) {
			logger.system.warning("Failed to decode certificate: " + e.getMessage(),session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT,
					"Failed to decode certificate: " + e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			// Thrown by KeyFactory.getInstance when the mapped algorithm name is not available.
			logger.system.warning("Failed to decode certificate, unsupported algorithm: " + e.getMessage(),session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT,
					"Failed to decode certificate, unsupported algorithm: "
							+ e.getMessage());
		} catch (InvalidKeySpecException e) {
			// Thrown by generatePublic when the bytes do not form a valid key for that algorithm.
			logger.system.warning("Failed to decode certificate, invalid key specification: "+ e.getMessage(),session.getSessionId());
			throw new DSKPPException(
					StatusCode.ABORT,
					"Failed to decode certificate, invalid key specification: "
							+ e.getMessage());
		}
	}

	/**
	 * Process the initialization for the passphrase protection method, i.e
	 * derive the key according to the supplied data
	 * 
	 * @param session
	 * @return
	 * @throws DSKPPException
	 */
	private KeyProtectionMethod onProcessPassphraseWrap(Session session)
			throws DSKPPException {
		logger.debug.info("Packet included key derivation method using it",
				session.getSessionId());

		KeyDerivationMethodType theKDMT = null;
		for (int i = 0; i < mServerHello.getEncryptionKey()
				.getDerivedKeyArray().length; i++) {
			KeyDerivationMethodType kdmt = mServerHello.getEncryptionKey()
					.getDerivedKeyArray()[i].getKeyDerivationMethod();
			// The first derivation method that passes checkKeyDerevationMethod is used; for
			// example, if the first lacks a salt and the second is complete, the second is taken.
			if (checkKeyDerevationMethod(kdmt)) {
				theKDMT = kdmt;
				break;
			}
		}
		// If no entry is complete, the request is malformed.
		if (theKDMT == null) {
			String errorMsg = "No correctly formatted key derevation methods";
			logger.system.warning(errorMsg, session
					.getSessionId());
			throw new DSKPPException(StatusCode.MALFORMED_REQUEST, errorMsg);
		}

		byte[] salt = theKDMT.getPBKDF2Params().getSalt().getSpecified()
				.getByteArrayValue();
		EncryptionAlgorihtmId alg = EncryptionAlgorihtmId.parse(theKDMT
				.getAlgorithm());
		Integer iterCount = new Integer(theKDMT.getPBKDF2Params()
				.getIterationCount().getValue());
		String prfString = theKDMT.getPBKDF2Params().getPRF().getAlgorithm();
		Prf prf = Prf.parse(prfString);

		// The packet's algorithm must match the session's
		DSKPPValidator.validateNotNull(session.getEncryptionAlgorithm(),
				"Encryption algorithm missing on session", StatusCode.ABORT,
				session, true);
		// The comparison ignores case and matches the derivation algorithm URI against the
		// identifier stored from the message's EncryptionAlgorithm, so the two message fields must
		// agree.
		if (!session.getEncryptionAlgorithm().getIdentifier().toLowerCase()
				.equals(alg.getAlgorithmUri().toLowerCase())) {
			logger.system.warning("Encryption algorithm missmatch in packet",
					session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT,
					"Encryption algorithm missmatch in packet ");
		}

		// The passphrase comes from the session's user, so a user must have been attached before
		// this hello is processed.
		DSKPPValidator.validateNotNull(session.getUser(),
				"User is missing on session", StatusCode.ABORT, session, true);

		// Now the client must have a password
		String[] passwords = session.getUser().getPassword();
		// Exactly one password is accepted; zero or several abort, with the count in the message.
		if (passwords.length != 1) {
			logger.system.warning(
					"User had unexpected number of passwords i.e. "
							+ passwords.length + ", one was expected", session
							.getSessionId());
			throw new DSKPPException(StatusCode.ABORT,
					"User had unexpected number of passwords i.e. "
							+ passwords.length + ", one was expected");
		}

		// PBKDF2 runs with the announced PRF, salt and iteration count, and its output length is
		// the algorithm's key length, mirroring what onInitPassphaseKeyWrap sent.
		byte[] derivedKey = DSKPPCiphers.PBKDF2(prf, alg, passwords[0], salt,
				iterCount, alg.getKeyLength());
		KeyProtectionMethod keyProtectionMethod = new KeyProtectionMethod(
				KeyProtectionType.PASSPHRASE_KEY_WRAP_INSTANCE.getIdentifier());

		// The derived bytes become the raw key, and a key object is built from them for each
		// direction.
		session.setRawKey(derivedKey);
		session.setDecryptionKey(alg.getKey(derivedKey));
		session.setEncryptionKey(alg.getKey(derivedKey));

		// The parameters are kept on the session, as on the server side.
		session.setPbkdf2Prf(prf);
		session.setKIterationCount(iterCount);
		session.setKSalt(salt);

		return keyProtectionMethod;
	}

	/**
	 * Returns true only when the PBKDF2 parameters, the salt and its specified value are present,
	 * the salt bytes are non-null, the algorithm is non-empty, and the iteration count and PRF are
	 * present with a non-empty PRF algorithm. An empty salt array still passes.
	 */
	private boolean checkKeyDerevationMethod(KeyDerivationMethodType kdmt) {
		if (kdmt == null
				|| !kdmt.getPBKDF2Params().isTouched()
				|| !kdmt.getPBKDF2Params().getSalt().isTouched()
				|| !kdmt.getPBKDF2Params().getSalt().getSpecified()
						.isTouched()
				|| kdmt.getPBKDF2Params().getSalt().getSpecified()
						.getByteArrayValue() == null
				|| kdmt.getAlgorithm().length() == 0
				|| !kdmt.getPBKDF2Params().getIterationCount().isTouched()
				|| !kdmt.getPBKDF2Params().getPRF().isTouched()
				|| kdmt.getPBKDF2Params().getPRF().getAlgorithm().length() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Rejects a missing or empty value, then intersects a one-element set with the configured
	 * support; a null or empty intersection aborts. For example, an algorithm absent from
	 * getEncryptionSupport() gives an empty result.
	 */
	private void checkEncryptionAlgorithm(IConfiguration configuration,
			Session session) throws DSKPPException {
		if (mServerHello.getEncryptionAlgorithm() == null
				|| mServerHello.getEncryptionAlgorithm().getString() == null
				|| mServerHello.getEncryptionAlgorithm().getString().length() == 0) {
			logger.system.warning("No encryption algorithm.",session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, "No encryption algorithm.");
		}
		IdentifierSet encryptionAlgorithmSet = new IdentifierSet();
		encryptionAlgorithmSet
				.addIdentifier(new EncryptionAlgorithm(mServerHello
						.getEncryptionAlgorithm().getString()));
		IdentifierSet intersection = configuration.getEncryptionSupport()
				.intersection(encryptionAlgorithmSet);
		if (intersection == null || intersection.isEmpty()) {
			String errMsg = "Encryption Algorithm is not one of the requested.";
			logger.system.warning(errMsg,session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, errMsg);
		}
	}

	/**
	 * Unlike the other checks, this compares exact, case-sensitive strings against each configured
	 * package identifier and returns on the first match.
	 */
	private void checkKeyPackageFormat(IConfiguration configuration,
			Session session) throws DSKPPException {
		if (mServerHello.getKeyPackageFormat() == null
				|| mServerHello.getKeyPackageFormat().getString() == null
				|| mServerHello.getKeyPackageFormat().getString().length() == 0) {
			logger.system.warning("No KeyPackageFormat.",session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, "No KeyPackageFormat.");
		}
		String[] keyPackages = configuration.getKeyPackageSupport()
				.getIdentifierArray();
		for (int i = 0; i < keyPackages.length; i++) {
			String keyPackage = keyPackages[i];
			if (keyPackage.equals(mServerHello.getKeyPackageFormat().getString())) {
				return;
			}
		}
		logger.system.warning("KeyPackageFormat is not one of the requested.",session.getSessionId());
		throw new DSKPPException(StatusCode.ABORT,"KeyPackageFormat is not one of the requested. ");
	}

	/**
	 * Uses the same set-intersection pattern as checkEncryptionAlgorithm, against the configured
	 * MAC support.
	 */
	private void checkMacAlgorithm(IConfiguration configuration,
			Session session) throws DSKPPException {
		if (mServerHello.getMacAlgorithm() == null
				|| mServerHello.getMacAlgorithm().getString() == null
				|| mServerHello.getMacAlgorithm().getString().length() == 0) {
			logger.system.warning("No Mac algorithm.",session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, "No Mac algorithm.");
		}
		IdentifierSet macAlgorithmSet = new IdentifierSet();
		macAlgorithmSet.addIdentifier(new MacAlgorithm(mServerHello
				.getMacAlgorithm().getString()));
		IdentifierSet intersection = configuration.getMacSupport()
				.intersection(macAlgorithmSet);
		if (intersection == null || intersection.isEmpty()) {
			logger.system.warning("Mac Algorithm is not one of the requested.",session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT,"Mac Algorithm is not one of the requested. ");
		}
	}

	/**
	 * Uses the same set-intersection pattern, against the configured key type support.
	 */
	private void checkKeyType(IConfiguration configuration, Session session)
			throws DSKPPException {
		if (mServerHello.getKeyType() == null
				|| mServerHello.getKeyType().getString() == null
				|| mServerHello.getKeyType().getString().length() == 0) {
			logger.system.warning("No Key Type.",session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, "No Key Type.");
		}
		IdentifierSet keyTypeSet = new IdentifierSet();
		keyTypeSet.addIdentifier(new KeyType(mServerHello.getKeyType()
				.getString()));
		IdentifierSet intersection = configuration.getKeyTypeSupport()
				.intersection(keyTypeSet);
		if (intersection == null || intersection.isEmpty()) {
			logger.system.warning("Key Type is not one of the requested.",session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT,"Key Type is not one of the requested. ");
		}
	}

	@Override
	public String getVersion() {
		return mServerHello.getVersion();
	}

	@Override
	public StatusCode getStatus() {
		return mServerHello.getStatus();
	}

	/**
	 * This extensions element is the one the session constructor passes to the echo helper.
	 */
	@Override
	protected ExtensionsType getExtensionsType() {
		return mServerHello.getExtensions();
	}

	/**
	 * On a received hello this is the server's session ID, which onProcess copies to the session.
	 */
	public String getSessionId() {
		return mServerHello.getSessionID();
	}

	@Override
	protected void setSessionForOutgoingMessage(Session session) {

		// Overwrites any session ID already in the message with the session's own ID.
		mServerHello.setSessionID(session.getSessionId());
	}

	@Override
	public String toString() {
		return "KeyProvServerHello";
	}

	@Override
	public String encode()  {
        String s;
        try {
        // On invalid XML the failure is logged with an empty session ID and null is returned
        // instead of throwing, so callers must handle null.
        s = mServerHello.encode();
        } catch (XMLException e){
        	logger.system.warning("Invalid xml: "+e.getMessage(), "");
        	s= null;
        }
        return s;
	}
}
