/*
 * Builds and checks the server-finished message that ends the exchange. A message created with
 * CONTINUE status is completed by onInit: it packs the session's key package into the message and
 * stores the packed result for the session user. It then sets a MAC computed with K_MAC over the
 * session's preceding messages and changes the status to SUCCESS. A message created with any other
 * status is sent unchanged, which is how errors are returned. On receipt, onProcess requires
 * SUCCESS and a non-empty MAC, unpacks the key package into a seed, recomputes the MAC to compare,
 * and stores the seed for the session user.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.encryption.DSKPPCiphers;
import com.lanlenix.core.controller.dskpp.encryption.KeyAlgorithmEncodingException;
import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.dskpp.logging.Logger;
import com.lanlenix.core.controller.dskpp.seed.ISeed;
import com.lanlenix.core.controller.provisioning.beans.dskpp.ExtensionsType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyPackageType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvServerFinishedPDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.MacType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.help.XMLException;

public class KeyProvServerFinished extends DSKPPServerResponse {

    private final Logger logger = Logger.getInstance();

    KeyProvServerFinishedPDU serverFinished;

    /**
     * The CONTINUE status marks this message for onInit to fill in.
     */
    public KeyProvServerFinished() {
        serverFinished = new KeyProvServerFinishedPDU();
        serverFinished.setVersion("1.0");
        serverFinished.setStatus(StatusCode.CONTINUE);
    }

    /**
     * Builds an error or status reply; with a null session, neither a session id nor echo
     * extensions are set.
     */
    public KeyProvServerFinished(Session session, StatusCode statusCode) {
        serverFinished = new KeyProvServerFinishedPDU();
        serverFinished.setVersion("1.0");
        serverFinished.setStatus(statusCode);
        if (session != null) {
            serverFinished.setSessionID(session.getSessionId());
            addEchoExtensionsToMessage(session, getExtensionsType());
        }

    }

    /**
     * Wraps a decoded incoming message, which onProcess checks.
     */
    public KeyProvServerFinished(KeyProvServerFinishedPDU message) {
        serverFinished = message;
    }

    @Override
    public String getVersion() {
        return serverFinished.getVersion();
    }

    @Override
    public StatusCode getStatus() {
        return serverFinished.getStatus();
    }

    /**
     * Both sides compute the MAC here, so the sent value and the expected value come from the same
     * inputs; each input is checked first and aborts if null.
     */
    private byte[] calculateMac(Session session, IConfiguration configuration) throws DSKPPException {
        DSKPPValidator.validateNotNull(session.getMacAlgorithm(), "Mac algorithm is missing on session",
                StatusCode.ABORT, session, true);

        DSKPPValidator.validateNotNull(session.getK_MAC(), "K_MAC is missing on session", StatusCode.ABORT, session,
                true);

        DSKPPValidator.validateNotNull(session.getMessages(), "Preceding messages is missing on session",
                StatusCode.ABORT, session, true);

        return DSKPPCiphers.MAC1(session.getMacAlgorithm().getIdentifier(), session.getK_MAC(), session.getMessages());
    }

    @Override
    protected void onInit(Session session, IConfiguration configuration) throws DSKPPException {
        // Any status other than CONTINUE, such as the error status set by the session constructor,
        // returns here without packing or a MAC.
        if (serverFinished.getStatus() != StatusCode.CONTINUE) {
            logger.debug.info("Some one has touched this packet just let it be", session.getSessionId());
            return;
        }

        logger.debug.info("Creating server finished", session.getSessionId());
        // *************************
        // store seed for user
        // *************************

        DSKPPValidator.validateNotNull(session.getUser(), "User is missing on session", StatusCode.ABORT, session,
                true);

        DSKPPValidator.validateNotNull(session.getKeyPackage(), "Key package is missing on session", StatusCode.ABORT,
                session, true);

        try {
            // pack is given this message's key package, and its return value is what gets stored
            // for the user.
            KeyPackageType keyPackage = serverFinished.getKeyPackage();
            session.getUser().store(session.getKeyPackage().getPackageFormat().getKeyPackageFormat()
                    .pack(session, configuration, keyPackage));
        } catch (KeyAlgorithmEncodingException e) {
            logger.system.warning("Failed to encode token. " + e.getMessage(), session.getSessionId());
            // An encoding failure is reported as NO_SUPPORTED_KEY_PACKAGES.
            throw new DSKPPException(StatusCode.NO_SUPPORTED_KEY_PACKAGES, "Failed to encode token. " + e.getMessage());
        }

        // *************************
        // set proper MAC
        // *************************
        MacType macType = serverFinished.getMac();
        // The MAC is computed only after the key package has been packed and stored.
        macType.setByteArrayValue(calculateMac(session, configuration));
        DSKPPValidator.validateNotNull(session.getMacAlgorithm(), "Mac algorithm is missing on session", StatusCode.ABORT,
                session, true);
        macType.setMacAlgorithm(session.getMacAlgorithm().getIdentifier());

        // SUCCESS is set only after packing and the MAC have both completed.
        serverFinished.setStatus(StatusCode.SUCCESS);
        serverFinished.setVersion("1.0");
        serverFinished.setSessionID(session.getSessionId());
        logger.system.info("Server finished created", session.getSessionId());
    }

    @Override
    protected AbstractDSKPP onProcess(Session session, IConfiguration configuration) throws DSKPPException {
        logger.debug.info("processing server finished", session.getSessionId());
        // A missing status counts as malformed, while any other non-success status is rethrown
        // with that same status.
        if (serverFinished.getStatus() == null) {
            logger.system.warning("Status code missing", session.getSessionId());
            throw new DSKPPException(StatusCode.MALFORMED_REQUEST, "Status code missing");
        }
        if (serverFinished.getStatus() != StatusCode.SUCCESS) {
            logger.system.warning("Not success status", session.getSessionId());
            throw new DSKPPException(serverFinished.getStatus(), "Not success status");
        }
        // A null MAC element, null bytes or a zero-length value all count as a missing MAC.
        if (serverFinished.getMac() == null || serverFinished.getMac().getByteArrayValue() == null
                || serverFinished.getMac().getByteArrayValue().length == 0) {
            logger.system.warning("MAC is missing", session.getSessionId());
            throw new DSKPPException(StatusCode.MALFORMED_REQUEST, "MAC is missing");
        }
        final ISeed seed;
        try {

            DSKPPValidator.validateNotNull(session.getKeyPackage(), "Key package is missing on session",
                    StatusCode.ABORT, session, true);

            // The key package is unpacked before the MAC check, but the seed is held back until
            // the MAC has matched.
            seed = session.getKeyPackage() //
                    .getPackageFormat().getKeyPackageFormat() //
                    .unPack(session, configuration, serverFinished.getKeyPackage());
        } catch (KeyAlgorithmEncodingException e) {
            logger.system.warning("Failed to decode token. " + e.getMessage(), session.getSessionId());
            throw new DSKPPException(StatusCode.NO_SUPPORTED_KEY_PACKAGES, "Failed to decode token. " + e.getMessage());
        }
        final byte[] mac = serverFinished.getMac().getByteArrayValue();

        final byte[] expectedMac = calculateMac(session, configuration);
        // A mismatch aborts, so no seed is stored.
        if (!ArrayUtils.equals(mac, expectedMac)) {
            logger.audit.warning("MAC did not match", session.getSessionId());
            throw new DSKPPException(StatusCode.ABORT, "MAC did not match");
        }

        DSKPPValidator.validateNotNull(session.getUser(), "User is missing on session", StatusCode.ABORT, session, true);

        // The seed is stored only after the MAC has been verified.
        session.getUser().store(seed);

        logger.debug.info("Server finished processed", session.getSessionId());
        // Null means no further message follows.
        return null;
    }

    @Override
    protected ExtensionsType getExtensionsType() {
        return serverFinished.getExtensions();
    }

    @Override
    protected void setSessionForOutgoingMessage(Session session) {
        // Sets the outgoing message's session id from the session.
        serverFinished.setSessionID(session.getSessionId());

    }

    @Override
    public String toString() {
        return "KeyProvServerFinished";
    }

    @Override
    public String encode() {
        // Returns null when XML encoding fails, and the failure is only logged.
        String s = null;
        try {
            s = serverFinished.encode();
        } catch (XMLException e) {
            logger.system.warning("Invalid xml: " + e.getMessage(), "");
        }
        return s;
    }

}
