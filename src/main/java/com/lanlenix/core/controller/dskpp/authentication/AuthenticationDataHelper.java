package com.lanlenix.core.controller.dskpp.authentication;

import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.DSKPPValidator;
import com.lanlenix.core.controller.dskpp.IConfiguration;
import com.lanlenix.core.controller.dskpp.PassType;
import com.lanlenix.core.controller.dskpp.ProtocolVariant;
import com.lanlenix.core.controller.dskpp.Session;
import com.lanlenix.core.controller.dskpp.encryption.DSKPPCiphers;
import com.lanlenix.core.controller.dskpp.encryption.MacAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.Prf;
import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.dskpp.identifier.KeyProtectionType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.AuthenticationCodeMacType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.AuthenticationDataType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.MacType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;

import java.security.MessageDigest;

/**
 * Builds and checks DSKPP authentication data: a MAC over the client id and nonce, keyed by K_AC
 * derived from a user password and the session raw key.
 */
public class AuthenticationDataHelper {

    /**
     * Returns true when any of the user's passwords reproduces the received MAC, false when none
     * does; missing data, or a client id, MAC algorithm or iteration count that does not match,
     * throws instead.
     */
    public static boolean authenticate(IConfiguration configuration, Session session, AuthenticationDataType adt) throws DSKPPException {
        boolean authenticated = false;
        // Missing data gives AUTHENTICATION_DATA_MISSING; every later mismatch gives
        // AUTHENTICATION_DATA_INVALID.
        if (adt == null || adt.getAuthenticationCodeMac() == null || adt.getAuthenticationCodeMac().getMac() == null)
            throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_MISSING, "No authentication data to authenticate");
        if (!session.getUser().getUserName().equals(adt.getClientID().getIdentifier())) {
            throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_INVALID, "ClientId does not match user on session");
        }
        // Compared case-insensitively, so identifiers that differ only in case still match.
        if (!session.getMacAlgorithm().getIdentifier().toLowerCase().equals(adt.getAuthenticationCodeMac().getMac().getMacAlgorithm().toLowerCase())) {
            throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_INVALID, "Mac algorithm is not of type agreed on");
        }
        // The count comes from the client: it must be at least 1 and, when a variant is known, no
        // more than getIterationCountForK_AC gives, e.g. at most 1 for a two-pass variant without
        // key transport.
        int iterationCount = adt.getAuthenticationCodeMac().getIterationCount().getValue();
        ProtocolVariant protocolVariant = session.getProtocolVariant();
        if (iterationCount < 1 || (protocolVariant != null && iterationCount > getIterationCountForK_AC(protocolVariant))) {
            throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_INVALID, "Iteration count is outside the range agreed on");
        }
        // calculate a AC now for each password the user has
        AuthenticationCodeMacType authenticationCodeMac = new AuthenticationCodeMacType("AuthenticationCodeMac");
        String[] passwords = session.getUser().getPassword();
        for (int i = 0; i < passwords.length; i++) {
            String password = passwords[i];
            // Verification uses the session PRF, as createAuthenticationData does, but a max
            // derivation time of 0, since the received iteration count is used as it is.
            byte[] AC =
                    calculateMac(session.getPbkdf2Prf(), password,
                            adt.getAuthenticationCodeMac().getNonce().getByteArrayValue(),
                            session.getRawKey(),
                            iterationCount,
                            session.getMacAlgorithm().getIdentifier(),
                            session.getUser().getUserName(),
                            authenticationCodeMac,
                            0);
            byte[] receivedMac = adt.getAuthenticationCodeMac().getMac().getByteArrayValue();
            // MessageDigest.isEqual takes time that does not depend on where the arrays first
            // differ.
            if (AC != null && receivedMac != null && MessageDigest.isEqual(AC, receivedMac)) {
                session.getUser().correctPassword(password);
                authenticated = true;
                // Stops at the first match, so at most one password is marked correct.
                break;
            }
        }
        return authenticated;
    }

    private static byte[] calculateMac(Prf prfAlgorithm, String password, byte[] ADNonce, byte[] K, int iterationCount, String macAlgorithm, String ClientId, AuthenticationCodeMacType authenticationCodeMac, int maxKeyDerivationTime) throws DSKPPException {
        byte[] K_AC =
                DSKPPCiphers.K_AC(prfAlgorithm, password, K, iterationCount, authenticationCodeMac, maxKeyDerivationTime);
        return DSKPPCiphers.MAC(macAlgorithm, K_AC, ClientId, ADNonce);
    }

    /**
     * Create AuthenticationDataType from the data on the session. A new nonce is generated and the iteration count is
     * derived from the protocol variant.
     * 
     * @param session
     *            Session to use
     * @param configuration
     *            NonceGenerator and max key derivation time will be fetched from here.
     * @return AuthenticationDataType containing AuthenticationCodeMac and ClientIdentifier
     * @throws DSKPPException
     */
    public static AuthenticationDataType createAuthenticationData(Session session, IConfiguration configuration) throws DSKPPException {
        // Validated before its length is used for the nonce below.
        byte[] rawKey = session.getRawKey();
        DSKPPValidator.validateNotNull(rawKey, "No Raw Key found on session!", StatusCode.ABORT, session, true);

        // Get a new nonce
        byte[] adNonce = new byte[rawKey.length]; // This should be the same length as the raw key
        configuration.getNonceGenerator().generateNonce(adNonce);

        IUser user = session.getUser();
        DSKPPValidator.validateNotNull(user, "No User found on session!", StatusCode.ABORT, session, true);

        ProtocolVariant protocolVariant = session.getProtocolVariant();
        DSKPPValidator.validateNotNull(protocolVariant, "No Protocol Variant found on session!", StatusCode.ABORT, session, true);

        MacAlgorithm macAlgorithm = session.getMacAlgorithm();
        DSKPPValidator.validateNotNull(macAlgorithm, "No MAC Algorithm found on session!", StatusCode.ABORT, session, true);

        return createAuthenticationData(
                user, session.getPbkdf2Prf(), adNonce, rawKey,
                getIterationCountForK_AC(protocolVariant),
                macAlgorithm,
                configuration);
    }

    /**
     * Get a new Authentication Data type containing the clientid, authentication code mac and iteration count value
     * 
     * @param user
     *            The user who supplies the clientid and password
     * @param prf
     *            The prf to use for the new Authentication code - may be null
     * @param adNonce
     *            The nonce for the authentication code
     * @param encryptionKey
     *            The encryption key to use for the K_AC derivation
     * @param iterationCount
     *            The iteration count to use for the K_AC derivation
     * @param macAlgorithm
     *            The mac algorithm to calculate the authentication code with
     * @param configuration
     *            The configuration to use
     * @throws DSKPPException
     */
    public static AuthenticationDataType createAuthenticationData(IUser user, Prf prf, byte[] adNonce, byte[] encryptionKey,
            int iterationCount, MacAlgorithm macAlgorithm, IConfiguration configuration) throws DSKPPException {

        AuthenticationDataType authenticationData = new AuthenticationDataType("AuthenticationData");
        AuthenticationCodeMacType authenticationMac = authenticationData.getAuthenticationCodeMac();
        MacType mac = authenticationMac.getMac();
        // K_AC records the count it used here; the result carries that count so the receiver
        // derives the same key.
        AuthenticationCodeMacType iterationCountStorage = new AuthenticationCodeMacType("AuthenticationCodeMac");
        String[] passwords = user.getPassword();
        // Exactly one password is needed to build the MAC; zero or several abort, whereas
        // authenticate tries each.
        if (passwords.length != 1) {
            throw new DSKPPException(StatusCode.ABORT, "User had unexpected number of passwords i.e. " + passwords.length + ", one was expected");
        }
        byte[] AC = calculateMac(prf, passwords[0], adNonce, encryptionKey, iterationCount, macAlgorithm.getIdentifier(), user.getUserName(),
                iterationCountStorage, configuration.getMaxKeyDerivationTime());
        mac.setMacAlgorithm(macAlgorithm.getIdentifier());
        mac.setByteArrayValue(AC);
        if (iterationCount != iterationCountStorage.getIterationCount().getValue())
            authenticationMac.getIterationCount().setValue(iterationCountStorage.getIterationCount().getValue());
        else
            authenticationMac.getIterationCount().setValue(iterationCount);
        authenticationMac.getNonce().setByteArrayValue(adNonce);
        authenticationData.getClientID().setIdentifier(user.getUserName());
        return authenticationData;
    }

    /**
     * Four-pass always gets 100000; needs at least one key protection method on the variant,
     * compared case-insensitively.
     */
    public static int getIterationCountForK_AC(ProtocolVariant protocolVariant) {
        // A 2-pass variant which does not use key-transport as KPM uses an iteration count of 1
        int iteration_count = 100000;
        if (protocolVariant.getPassType().getType() == PassType.TWO_PASS && !KeyProtectionType.KEY_TRANSPORT_INSTANCE.getIdentifier().toLowerCase().equals(
                protocolVariant.getKeyProtectionMethod().getIdentifier().toLowerCase()))
            iteration_count = 1;
        return iteration_count;
    }

}
