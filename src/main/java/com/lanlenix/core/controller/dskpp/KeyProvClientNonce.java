/*
 * Builds and handles the client-nonce message of a DSKPP key-provisioning exchange. On the sending
 * side, onInit makes a random nonce sized to the MAC algorithm's block length, encrypts it with
 * the session's encryption algorithm and key, and adds authentication data and the server session
 * id. On the receiving side, onProcess looks up the user from the authentication data and derives
 * a key from the passphrase when the protocol variant asks for one. It then checks the
 * authentication MAC, decrypts the nonce onto the session and answers with a server-finished
 * message. When processing raises a DSKPPException, onHandleOnProcessException answers with a
 * server-finished that carries that exception's status.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.authentication.AuthenticationDataHelper;
import com.lanlenix.core.controller.dskpp.authentication.IUser;
import com.lanlenix.core.controller.dskpp.encryption.DSKPPCiphers;
import com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorihtmId;
import com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.MacAlgorithmId;
import com.lanlenix.core.controller.dskpp.identifier.KeyProtectionType;
import com.lanlenix.core.controller.dskpp.logging.Logger;
import com.lanlenix.core.controller.provisioning.beans.dskpp.AuthenticationDataType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.ExtensionsType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvClientNoncePDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.help.XMLException;

import java.security.Key;

public class KeyProvClientNonce extends DSKPPClientRequest {

    private final Logger logger = Logger.getInstance();

    /**
     * The wrapped PDU that all reads and writes go through: empty for an outgoing message, or the
     * decoded message that was received.
     */
    private final KeyProvClientNoncePDU nonce;

    /**
     * Starts an empty PDU for an outgoing message, which onInit then fills.
     */
    public KeyProvClientNonce() {
        nonce = new KeyProvClientNoncePDU();
    }

    /**
     * Wraps a received PDU, which onProcess reads.
     */
    public KeyProvClientNonce(KeyProvClientNoncePDU nonce) {
        this.nonce = nonce;
    }

    @Override
    public String getVersion() {
        return nonce.getVersion();
    }

    @Override
    protected void onInit(Session session, IConfiguration configuration) throws DSKPPException {
        logger.debug.info("Creating client nonce", session.getSessionId());

        // Generate client nonce
        // ====================

        final byte[] rawServerNonce = session.getServerNonce();
        // A null server nonce is rejected with ABORT status before any client nonce is generated.
        DSKPPValidator.validateNotNull(rawServerNonce, "No Server Nonce found on session!", StatusCode.ABORT, session,
                true);

        final MacAlgorithmId macAlgorithmId = MacAlgorithmId.parse(session.getMacAlgorithm().getIdentifier());

        // The nonce length follows the MAC algorithm, so a block length of 16 gives a 16-byte
        // nonce.
        final byte[] rawClientNonce = new byte[macAlgorithmId.getBlockLength()];
        // The generator fills the array in place.
        configuration.getNonceGenerator().generateNonce(rawClientNonce);
        // The plain nonce is kept on the session, and only its ciphertext goes into the message.
        session.setClientNonce(rawClientNonce);

        // The encryption algorithm is checked only after the plain nonce has already been stored
        // on the session.
        final EncryptionAlgorithm encryptionAlgorithm = session.getEncryptionAlgorithm();
        DSKPPValidator.validateNotNull(encryptionAlgorithm, "No Encryption Algorithm found on session!",
                StatusCode.ABORT, session, true);

        // Encrypt clientNonce
        // ====================
        final byte[] encryptedClientNonce = encryptionAlgorithm.encrypt(session.getEncryptionKey(), rawClientNonce,
                configuration);

        // Create map With MAC And UID For Authentication
        // ==============================================
        final AuthenticationDataType authenticationData = AuthenticationDataHelper.createAuthenticationData(session,
                configuration);
        // Authentication data is built from the session and configuration, and onProcess on the
        // receiving side checks it both for the user lookup and for the MAC.
        nonce.setAuthenticationData(authenticationData);

        // Create Package To Send

        nonce.getEncryptedNonce().setByteArrayValue(encryptedClientNonce);
        // The version is fixed at "1.0", the same value that KeyProvServerFinished writes.
        nonce.setVersion("1.0");
        // The server's session id goes into the message, and getSessionForIncomingMessage uses it
        // to find the session on the receiving side.
        nonce.setSessionID(session.getServerSessionId());
        logger.system.info("Client nonce created", session.getSessionId());
    }

    @Override
    protected AbstractDSKPP onProcess(Session session, IConfiguration configuration) throws DSKPPException {
        logger.debug.info("Processing client nonce", session.getSessionId());

        // Extract and validate the user
        // =============================
        if (nonce.getAuthenticationData() == null) {
            // Missing authentication data is rejected before any user lookup is attempted.
            logger.audit.warning("Missing Authentication Data", session.getSessionId());
            throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_MISSING, "Missing Authentication Data");
        }
        final IUser user = configuration.getAuthentication().lookup(nonce.getAuthenticationData());

        // An unknown user fails with AUTHENTICATION_DATA_INVALID, the same status as a MAC
        // mismatch further down.
        if (user == null) {
            logger.audit.warning("User not found", session.getSessionId());
            throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_INVALID, "User not found");
        }
        // The user must be set before the switch below, because the passphrase branch reads the
        // password from the session's user.
        session.setUser(user);

        // The protocol variant's key protection type decides below whether a key is derived here.
        ProtocolVariant protocolVariant = session.getProtocolVariant();
        DSKPPValidator.validateNotNull(protocolVariant, "No Protocol Variant found on session!", StatusCode.ABORT,
                session, true);

        // Derive the decryption key
        // =========================
        switch (protocolVariant.getKeyProtectionMethod().getProtectionType().getType()) {
        // Key transport and key wrap derive no key here, so the decryption key read below must
        // already be on the session.
        case KeyProtectionType.KEY_TRANSPORT:
            break;
        case KeyProtectionType.KEY_WRAP:
            break;
        case KeyProtectionType.PASSPHRASE_KEY_WRAP:
            // This branch is the only one that derives a key, and it overwrites both session keys
            // with the derived key.
            logger.debug.info("Creating K for passphrase", session.getSessionId());
            // Derive an encryption key from the passphrase

            EncryptionAlgorithm encryptionAlgorithm = session.getEncryptionAlgorithm();
            DSKPPValidator.validateNotNull(encryptionAlgorithm, "No Encryption Algorithm found on session!",
                    StatusCode.ABORT, session, true);
            // The parsed identifier supplies the key length for PBKDF2 and builds the Key object
            // from the raw bytes.
            EncryptionAlgorihtmId eid = EncryptionAlgorihtmId.parse(encryptionAlgorithm.getIdentifier());

            byte[] salt = session.getKSalt();
            DSKPPValidator.validateNotNull(salt, "No K Salt found on session!", StatusCode.ABORT, session, true);

            Integer iterCount = session.getKIterationCount();
            DSKPPValidator.validateNotNull(iterCount, "No Iteration Count found on session!", StatusCode.ABORT,
                    session, true);

            // The user returns an array of passwords, and exactly one is required.
            String[] passwords = session.getUser().getPassword();

            // For example, a user with zero or two passwords aborts the exchange here, before
            // PBKDF2 runs.
            if (passwords.length != 1) {
                logger.system.warning(
                        "User had unexpected number of passwords i.e. " + passwords.length + ", one was expected",
                        session.getSessionId());
                throw new DSKPPException(StatusCode.ABORT, "User had unexpected number of passwords i.e. "
                        + passwords.length + ", one was expected");
            }

            // PBKDF2 uses the session's PRF, the password, the salt and the iteration count, and
            // its output length is the algorithm's key length.
            byte[] derivedKey = DSKPPCiphers.PBKDF2(session.getPbkdf2Prf(), eid, passwords[0], salt, iterCount,
                    eid.getKeyLength());
            // The same derived bytes are stored as the raw key and become both the decryption and
            // the encryption key.
            session.setRawKey(derivedKey);
            session.setDecryptionKey(eid.getKey(derivedKey));
            session.setEncryptionKey(eid.getKey(derivedKey));
            break;
        // Any other protection type aborts the exchange.
        default:
            logger.system.warning("Unknown key protection method", session.getSessionId());
            throw new DSKPPException(StatusCode.ABORT, "Unknown key protection method");
        }

        // check Mac
        if (!AuthenticationDataHelper.authenticate(configuration, session, nonce.getAuthenticationData())) {
            // The MAC check runs after key derivation and before the nonce is decrypted.
            logger.audit.warning("User MAC did not match", session.getSessionId());
            throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_INVALID, "User MAC did not match");
        }

        // Extract and decrypt the client nonce

        if (nonce.getEncryptedNonce() == null) {
            // A request without an encrypted nonce counts as malformed rather than aborted.
            logger.system.warning("Missing nonce", session.getSessionId());
            throw new DSKPPException(StatusCode.MALFORMED_REQUEST, "Missing nonce");
        }
        byte[] encryptedClientNonce = nonce.getEncryptedNonce().getByteArrayValue();

        EncryptionAlgorithm encryptionAlgorithm = session.getEncryptionAlgorithm();
        DSKPPValidator.validateNotNull(encryptionAlgorithm, "No Encryption Algorithm found on session!",
                StatusCode.ABORT, session, true);

        // For key transport and key wrap, the decryption key must already be on the session, or
        // processing aborts here.
        Key decryptionKey = session.getDecryptionKey();
        DSKPPValidator.validateNotNull(decryptionKey, "No Decryption Key found on session!", StatusCode.ABORT,
                session, true);

        byte[] clientNonce = encryptionAlgorithm.decrypt(decryptionKey, encryptedClientNonce, configuration);

        // The decrypted value replaces whatever client nonce the session held.
        session.setClientNonce(clientNonce);
        logger.system.info("Client nonce processed", session.getSessionId());

        // On success this hands off to a CONTINUE server-finished, whose onInit builds the actual
        // reply.
        return new KeyProvServerFinished();

    }

    @Override
    protected AbstractDSKPP onHandleOnProcessException(Session session, DSKPPException e) throws DSKPPException {
        // The error reply carries the exception's status, so the server-finished onInit sees a
        // status other than CONTINUE and leaves it unchanged.
        return new KeyProvServerFinished(session, e.getStatusCode());
    }

    @Override
    public StatusCode getStatus() {
        return StatusCode.CONTINUE;
    }

    @Override
    protected ExtensionsType getExtensionsType() {
        return nonce.getExtensions();
    }

    @Override
    protected Session getSessionForIncomingMessage(IConfiguration configuration) {
        final String sessionId = nonce.getSessionID();
        // A null or empty session id yields no session and skips the session manager lookup.
        return sessionId != null && sessionId.length() != 0 ? configuration.getSessionManager().getSession(sessionId)
                : null;
    }

    @Override
    public String toString() {
        return "KeyProvClientNonce";
    }

    public String getSessionId() {
        return nonce.getSessionID();
    }

    @Override
    public String encode() {
        // If XML encoding fails, the error is only logged with an empty session id, and the method
        // returns null.
        String s = null;
        try {
            s = nonce.encode();
        } catch (XMLException e) {
            logger.system.warning("Invalid xml: " + e.getMessage(), "");
        }
        return s;
    }

}
