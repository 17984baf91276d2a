/*
 * Builds and processes the first message of a key provisioning exchange, backed by a
 * KeyProvClientHelloPDU that every accessor reads or writes. On the sending side, onInit copies
 * the configured MAC algorithms, key types, key packages, encryption algorithms, protocol variants
 * and the device ID into that PDU. On the receiving side, onProcess reads the PDU back and
 * negotiates each parameter against the configuration, storing every choice in the Session. The
 * steps run in a fixed order because later ones read what earlier ones stored. Any failed
 * negotiation throws a DSKPPException carrying a status code, and onHandleOnProcessException turns
 * it into the reply message.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.authentication.AuthenticationDataHelper;
import com.lanlenix.core.controller.dskpp.authentication.IAuthentication;
import com.lanlenix.core.controller.dskpp.authentication.IUser;
import com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.KeyType;
import com.lanlenix.core.controller.dskpp.encryption.MacAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.dskpp.identifier.IdentifierSet;
import com.lanlenix.core.controller.dskpp.identifier.KeyProtectionMethod;
import com.lanlenix.core.controller.dskpp.logging.Logger;
import com.lanlenix.core.controller.provisioning.beans.dskpp.AlgorithmsType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.AuthenticationDataType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.DeviceIdentifierDataType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.ExtensionsType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyPackagesFormatType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProtectionDataType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvClientHelloPDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.ProtocolVariantsType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.help.XMLException;
import com.lanlenix.core.controller.provisioning.beans.pskc.DeviceInfoType;

import java.util.Vector;

/**
 * A <code>KeyProvClientHello</code> instance is the first message of the
 * provisioning protocol and is sent by the client to the server in order to
 * initiate a key provisioning exchange. It contains the version number of the
 * DSKPP protocol, the client device identifier, the lists of protocol variants,
 * cryptographic algorithms, the client nonce and optionally authentication
 * data for the user.
 *
 */
public class KeyProvClientHello extends DSKPPClientRequest {

    /*
     * the user of this message
     */
    private IUser user = null;

    /*
     * the device that authenticates with this message
     */
    private DeviceInfoType device = null;

    /**
     * the logger
     */
    private final Logger logger = Logger.getInstance();

    /**
     * The inner representation of the hello.
     */
    private final KeyProvClientHelloPDU hello;

    /**
     * Creates a new KeyProvClientHello instance.
     *
     * @param user   the user
     * @param device the device information
     */
    public KeyProvClientHello(IUser user, DeviceInfoType device) {
        // Starts from an empty PDU with version "1.0"; user and device are only stored here and
        // are used later by onInit, which calls getUserName on the user.
        this.hello = new KeyProvClientHelloPDU();
        this.hello.setVersion("1.0");

        this.user = user;
        this.device = device;
    }

    /**
     * Creates a new KeyProvClientHello instance based on another message.
     *
     * @param message the message
     */
    public KeyProvClientHello(KeyProvClientHelloPDU message) {
        // Wraps an already parsed PDU but overwrites its version, so getVersion reports "1.0"
        // whatever the received message carried.
        this.hello = message;
        this.hello.setVersion("1.0");
    }

    @Override
    public String getVersion() {
        return this.hello.getVersion();
    }

    private AuthenticationDataType getAuthenticationData() {
        return this.hello.getAuthenticationData();
    }

    /**
     * Rebuilds a fresh set on every call by wrapping each algorithm string of the PDU in an
     * EncryptionAlgorithm; when the PDU has no such element the set is empty, which later makes
     * negotiation fail rather than throw here.
     */
    private IdentifierSet getSupportedEncryptionAlgorithms() {

        IdentifierSet encAlgorithms = new IdentifierSet();

        if (this.hello.getSupportedEncryptionAlgorithms() != null) {
            for (int i = 0; i < this.hello.getSupportedEncryptionAlgorithms().getAlgorithmArray().length; i++) {
                String idString = this.hello.getSupportedEncryptionAlgorithms().getAlgorithmArray()[i].getString();
                encAlgorithms.addIdentifier(new EncryptionAlgorithm(idString, false));
            }
        }
        return encAlgorithms;
    }

    /**
     * A null set leaves the PDU unchanged; otherwise the identifiers replace the array of the
     * element the PDU returns.
     */
    private void setSupportedEncryptionAlgorithms(IdentifierSet encAlgorithms) {

        if (encAlgorithms != null) {
            AlgorithmsType type = this.hello.getSupportedEncryptionAlgorithms();
            type.setAlgorithmArray(encAlgorithms.getIdentifierArray());
        }
    }

    /**
     * Same pattern as the encryption getter: an empty set when the PDU has no key types element,
     * one KeyType per string otherwise.
     */
    private IdentifierSet getSupportedKeyTypes() {
        IdentifierSet keyTypes = new IdentifierSet();
        if (this.hello.getSupportedKeyTypes() != null) {
            for (int i = 0; i < this.hello.getSupportedKeyTypes().getAlgorithmArray().length; i++) {
                String idString = this.hello.getSupportedKeyTypes().getAlgorithmArray()[i].getString();
                keyTypes.addIdentifier(new KeyType(idString, false));
            }
        }
        return keyTypes;
    }

    /**
     * Replaces the key type array in the PDU's element; a null set is ignored.
     */
    private void setSupportedKeyTypes(IdentifierSet keyTypes) {
        if (keyTypes != null) {
            AlgorithmsType type = this.hello.getSupportedKeyTypes();
            type.setAlgorithmArray(keyTypes.getIdentifierArray());
        }
    }

    /**
     * Reads the key package format array rather than an algorithm array, wrapping each string in a
     * KeyPackage.
     */
    private IdentifierSet getSupportedKeyPackages() {
        IdentifierSet keypackages = new IdentifierSet();
        if (this.hello.getSupportedKeyPackages() != null) {
            for (int i = 0; i < this.hello.getSupportedKeyPackages().getKeyPackageFormatArray().length; i++) {
                String idString = this.hello.getSupportedKeyPackages().getKeyPackageFormatArray()[i].getString();
                keypackages.addIdentifier(new KeyPackage(idString, false));
            }
        }
        return keypackages;
    }

    /**
     * Replaces the key package format array; a null set is ignored.
     */
    private void setSupportedKeyPackages(IdentifierSet keypackages) {
        if (keypackages != null) {
            KeyPackagesFormatType type = this.hello.getSupportedKeyPackages();
            type.setKeyPackageFormatArray(keypackages.getIdentifierArray());
        }
    }

    /**
     * Wraps each MAC algorithm string of the PDU; the result is empty when the element is absent.
     */
    private IdentifierSet getSupportedMacAlgorithms() {
        IdentifierSet macAlgorithms = new IdentifierSet();

        if (this.hello.getSupportedMacAlgorithms() != null) {
            for (int i = 0; i < this.hello.getSupportedMacAlgorithms().getAlgorithmArray().length; i++) {
                String idString = this.hello.getSupportedMacAlgorithms().getAlgorithmArray()[i].getString();
                macAlgorithms.addIdentifier(new MacAlgorithm(idString, false));
            }
        }
        return macAlgorithms;
    }

    /**
     * Replaces the MAC algorithm array; a null set is ignored.
     */
    private void setSupportedMacAlgorithms(IdentifierSet macAlgorithms) {
        if (macAlgorithms != null) {
            AlgorithmsType type = this.hello.getSupportedMacAlgorithms();
            type.setAlgorithmArray(macAlgorithms.getIdentifierArray());
        }
    }

    private byte[] getClientNonce() {
        return this.hello.getClientNonce();
    }

    /**
     * Writes the user's name into the given device info's user ID before attaching it, so the
     * caller's object is changed; a null device is only logged, and a null user with a non-null
     * device fails on getUserName.
     */
    private void setDeviceId(DeviceInfoType deviceId) throws DSKPPException {
        if (deviceId != null) {
            deviceId.getUserId().setString(this.user.getUserName());
            this.hello.getDeviceIdentifierData().setDeviceId(deviceId);
        } else {
            logger.system.warning("No device ID found.", null);
        }
    }

    /**
     * Each call overwrites the method array of one slot, so when two configured variants share a
     * pass type only the last one reaches the PDU.
     */
    private void addProtocolVariant(ProtocolVariant protocolVariant) {
        if (protocolVariant != null) {
            ProtocolVariantsType supportedVariants = this.hello.getSupportedProtocolVariants();
            KeyProtectionDataType type;
            // anything but two-pass is four-pass
            if (protocolVariant.getPassType().getType() == PassType.TWO_PASS) {
                type = supportedVariants.getTwoPass();
            } else {
                type = supportedVariants.getFourPass();
            }

            type.setSupportedKeyProtectionMethodArray(protocolVariant.getSupportedKeyProtectionMethods().getIdentifierArray());
        }
    }

    /**
     * This builds a variant holding the client's key protection methods for the given pass type.
     */
    private ProtocolVariant getProtocolVariant(PassType passType) {
        // Returns null when the PDU has no variants element or the pass type is neither two-pass
        // nor four-pass; otherwise a new ProtocolVariant is built on each call, so callers may
        // change it without touching the PDU.
        ProtocolVariant protocolVariant = null;
        KeyProtectionDataType type;
        if (this.hello.getSupportedProtocolVariants() != null) {
            switch (passType.getType()) {
                case PassType.TWO_PASS:
                    type = this.hello.getSupportedProtocolVariants().getTwoPass();
                    break;
                case PassType.FOUR_PASS:
                    type = this.hello.getSupportedProtocolVariants().getFourPass();
                    break;
                default:
                    return null;
            }

            protocolVariant = new ProtocolVariant(passType);
            for (int i = 0; i < type.getSupportedKeyProtectionMethodArray().length; i++) {
                String protectionTypeId = type.getSupportedKeyProtectionMethodArray()[i].getString();
                protocolVariant.addSupportedKeyProtectionMethod(new KeyProtectionMethod(protectionTypeId));
            }
        }

        return protocolVariant;
    }

    /**
     * Fills the outgoing hello from the configuration; the null checks throw unchecked exceptions
     * before anything is written to the session or PDU.
     */
    @Override
    protected void onInit(Session session, IConfiguration configuration) throws DSKPPException {
        if (session == null)
            throw new RuntimeException("session unassigned!");
        if (configuration == null)
            throw new RuntimeException("configuration unassigned!");

        // The user is stored in the session before the PDU is filled, so it is set even if a later
        // step throws.
        session.setUser(this.user);

        this.setSupportedMacAlgorithms(configuration.getMacSupport());
        this.setSupportedKeyTypes(configuration.getKeyTypeSupport());
        this.setSupportedKeyPackages(configuration.getKeyPackageSupport());
        this.setSupportedEncryptionAlgorithms(configuration.getEncryptionSupport());

        // Configured variants are added in list order, and a later variant with the same pass type
        // replaces an earlier one.
        Vector protocolVariantList = configuration.getProtocolVariantSupport();
        for (int i = 0; i < protocolVariantList.size(); i++) {
            ProtocolVariant protocolVariant = (ProtocolVariant) protocolVariantList.elementAt(i);
            this.addProtocolVariant(protocolVariant);
        }

        // Runs after the algorithm lists are set and needs the user assigned by the constructor.
        this.setDeviceId(this.device);

        logger.system.info("User " + this.user.getUserName() +
                " created a ClientHello.", session.getSessionId());

    }

    /**
     * Negotiation order matters: selectProtocolVariant must run before selectEncryptionAlgorithm,
     * which reads the variant from the session, and a failing step stops processing with the
     * status code of its exception.
     */
    @Override
    protected AbstractDSKPP onProcess(Session session, IConfiguration configuration)
            throws DSKPPException {

        // Message marshalling checks configurations supported keyPackages
        // and Algorithms.

        DeviceIdentifierDataType data = this.hello.getDeviceIdentifierData();
        // A missing device ID is only logged, and processing carries on to the next step.
        if ((data == null) || (data.getDeviceId() == null)) {
            logger.system.warning("Found no device ID. ",
                    session.getSessionId());
        }

        // set the identity of device
        session.setDeviceId(data.getDeviceId());

        // try and select a MAC algorithm
        this.selectMacAlgorithm(configuration, session);

        // verify the authentication data
        boolean twoPass = this.verifyAuthenticationData(configuration, session);

        // select a supported protocolVariant.
        this.selectProtocolVariant(configuration, session, twoPass);

        this.selectKeyType(configuration, session);

        this.selectKeyPackage(configuration, session);

        this.selectEncryptionAlgorithm(configuration, session);

        // Rejection. Only four-pass is supported.

        if (session.getProtocolVariant().getPassType().getType() != PassType.FOUR_PASS) {
            // Reached only if the session's variant is not four-pass; the status is ABORT, unlike
            // the NO_PROTOCOL_VARIANTS status used during selection.
            logger.system.warning("Client sent a ClientHello with TWO_PASS protocol variant. This is not supported.",
                    session.getSessionId());
            throw new DSKPPException(StatusCode.ABORT, session.getProtocolVariant().getPassType() + " Not implemented. ");

        }

        // A successful negotiation always answers with a server hello carrying CONTINUE; the
        // selected parameters travel in the session, not in this object.
        KeyProvServerHello serverHello = new KeyProvServerHello(StatusCode.CONTINUE);

        logger.debug.info("Processed ClientHello and created ServerHello",
                session.getSessionId());

        return serverHello;
    }

    /**
     * Chooses the error reply: if the session already holds a four-pass variant, the error goes
     * back in a server hello; otherwise, for example when MAC selection fails before any variant
     * is chosen, a server finished is returned, both with the exception's status code.
     */
    @Override
    protected AbstractDSKPP onHandleOnProcessException(Session session,
                                                       DSKPPException e) throws DSKPPException {

        ProtocolVariant protocolVariant = session.getProtocolVariant();

        return ((protocolVariant != null)
                && (PassType.FOUR_PASS == protocolVariant
                .getPassType().getType())) ? new KeyProvServerHello(
                session, e.getStatusCode()) : new KeyProvServerFinished(
                session, e.getStatusCode());
    }

    /**
     * Narrows the client's encryption algorithms to those the configuration allows for the key
     * protection method chosen by selectProtocolVariant, the first and only one left in the
     * variant. For example, if the client offers A and B and the method allows B and C, only B
     * remains and is chosen when the server supports it. With no methods in the variant, the
     * client's full list is used.
     */
    private void selectEncryptionAlgorithm(IConfiguration configuration,
                                           Session session) throws DSKPPException {
        IdentifierSet clientAlgorithms;
        if (!session.getProtocolVariant().getSupportedKeyProtectionMethods()
                .isEmpty()) {
            KeyProtectionMethod selectedKeyProtectionMethod = (KeyProtectionMethod) (session
                    .getProtocolVariant().getSupportedKeyProtectionMethods()
                    .getFirstIdentifier());

            IdentifierSet packageAlgorithms = configuration
                    .getKeyProtectionMethodEncryptionAlgorithm(selectedKeyProtectionMethod
                            .getProtectionType());

            clientAlgorithms = packageAlgorithms
                    .intersection(this.getSupportedEncryptionAlgorithms());
        } else {
            clientAlgorithms = this.getSupportedEncryptionAlgorithms();
        }

        // get the servers encryption algorithms
        IdentifierSet serverAlgorithms = configuration.getEncryptionSupport();

        // getPreferredIdentifier yields null when the server set and the narrowed client set share
        // nothing, which is turned into NO_SUPPORTED_ENCRYPTION_ALGORITHMS below.
        EncryptionAlgorithm encryptionAlgorithm = (EncryptionAlgorithm) (serverAlgorithms
                .getPreferredIdentifier(clientAlgorithms));

        if (encryptionAlgorithm == null) {
            logger.system.warning("No supported Encryption Algorithms Found.",
                    session.getSessionId());
            throw new DSKPPException(
                    StatusCode.NO_SUPPORTED_ENCRYPTION_ALGORITHMS,
                    "No supported Encryption Algorithms Found.");
        }

        session.setEncryptionAlgorithm(encryptionAlgorithm);
    }

    /**
     * Picks a key package supported by both sides; an empty client list or no overlap ends
     * processing with NO_SUPPORTED_KEY_PACKAGES.
     */
    private void selectKeyPackage(IConfiguration configuration,
                                  Session session) throws DSKPPException {
        // get the clients keypackages
        IdentifierSet clientPackages = this.getSupportedKeyPackages();

        // get the servers keypackages
        IdentifierSet serverPackages = configuration.getKeyPackageSupport();

        KeyPackage keyPackage = (KeyPackage) (serverPackages
                .getPreferredIdentifier(clientPackages));

        if (keyPackage == null) {
            logger.system.warning("No supported Key Package Found.",
                    session.getSessionId());
            throw new DSKPPException(StatusCode.NO_SUPPORTED_KEY_PACKAGES,
                    "No supported Key Package Found.");
        }

        session.setKeyPackage(keyPackage);
    }

    /**
     * Picks a key type supported by both sides, or throws NO_SUPPORTED_KEY_TYPES.
     */
    private void selectKeyType(IConfiguration configuration, Session session)
            throws DSKPPException {
        // get the clients keytypes
        IdentifierSet clientKeys = this.getSupportedKeyTypes();

        // get the servers keytypes
        IdentifierSet serverKeys = configuration.getKeyTypeSupport();

        KeyType keyType = (KeyType) (serverKeys
                .getPreferredIdentifier(clientKeys));
        if (keyType == null) {
            logger.system.warning("No supported Key Type Found.",
                    session.getSessionId());
            throw new DSKPPException(StatusCode.NO_SUPPORTED_KEY_TYPES,
                    "No supported Key Type Found.");
        }

        // set the key type in the session
        session.setKeyType(keyType);
    }

    /**
     * Runs first in onProcess, so a MAC mismatch aborts before authentication or variant
     * selection, and the session then holds no variant.
     */
    private void selectMacAlgorithm(IConfiguration configuration,
                                    Session session) throws DSKPPException {
        // get the clients MACalgorithms
        IdentifierSet clientMacs = this.getSupportedMacAlgorithms();

        // get the servers MACalgorithms
        IdentifierSet serverMacs = configuration.getMacSupport();

        // set the MAC type for the transaction
        MacAlgorithm macAlgorithm = (MacAlgorithm) (serverMacs
                .getPreferredIdentifier(clientMacs));

        if (macAlgorithm == null) {
            logger.system.warning("No supported Mac Algorithm Found.",
                    session.getSessionId());
            throw new DSKPPException(StatusCode.NO_SUPPORTED_MAC_ALGORITHMS,
                    "No supported Mac Algorithm Found.");
        }

        session.setMacAlgorithm(macAlgorithm);
    }

    /**
     * Returns true, meaning two-pass, unless a user is found and authenticated. That covers no
     * authentication configured, authentication data not touched, and a lookup that finds no user.
     * Only a found user who fails authentication throws AUTHENTICATION_DATA_INVALID. On success
     * the client nonce is kept in the session and false is returned.
     */
    private boolean verifyAuthenticationData(IConfiguration configuration,
                                             Session session) throws DSKPPException {
        boolean twoPass = true;

        // look for authentication data
        IAuthentication authentication = configuration.getAuthentication();

        if (authentication != null) {
            AuthenticationDataType authenticationData = this.getAuthenticationData();
            if (authenticationData.isTouched()) {
                // use authentication data to lookup the user
                IUser user = authentication.lookup(authenticationData);
                // The looked-up user is put in the session before authenticate runs, because the
                // helper receives the session together with the authentication data.
                if (user != null) {
                    // set the user in the session
                    session.setUser(user);

                    // authenticate the user
                    if (AuthenticationDataHelper.authenticate(configuration,
                            session, authenticationData)) {
                        session.setUser(user);

                        // The client nonce is stored only after successful authentication, so an
                        // unauthenticated exchange leaves it unset in the session.
                        session.setClientNonce(this.getClientNonce());

                        twoPass = false;
                    } else {
                        // if authentication fails the server shall abort the
                        // transaction
                        throw new DSKPPException(
                                StatusCode.AUTHENTICATION_DATA_INVALID,
                                "User with ClientID ["
                                        + authenticationData.getClientID()
                                        + "] could not be authenticated.");
                    }
                }
            }
        }
        return twoPass;
    }

    /**
     * Walks the configured variants in order and takes the first non-two-pass one that the client
     * also offered with at least one key protection method in common. The result keeps only the
     * method preferred between the two sides. For example, configuration [TWO_PASS, FOUR_PASS {m1,
     * m2}] and a client four-pass offer of {m2} give FOUR_PASS {m2}.
     */
    private void selectProtocolVariant(IConfiguration configuration,
                                       Session session, boolean twoPass) throws DSKPPException {
        // get our supported Protocol variants
        Vector protocolVariantList = configuration.getProtocolVariantSupport();
        // An empty configured list becomes an empty array, which is rejected right after with
        // NO_PROTOCOL_VARIANTS.
        ProtocolVariant[] localProtocolVariants = (ProtocolVariant[]) ArrayUtils.toArray(protocolVariantList, new ProtocolVariant[protocolVariantList.size()]);
        // look for a supported variant
        PassType passType;
        KeyProtectionMethod selectedKeyProtectionMethod;
        ProtocolVariant intersection = null;

        if ((localProtocolVariants == null) || (localProtocolVariants.length == 0)) {
            throw new DSKPPException(StatusCode.NO_PROTOCOL_VARIANTS,
                    "No local Protocol Variant Found.");
        }

        for (int i = 0; i < localProtocolVariants.length; i++) {
            ProtocolVariant protocolVariant = localProtocolVariants[i];
            passType = protocolVariant.getPassType();

            if (passType.getType() == PassType.TWO_PASS) {
                // two-pass variants are skipped
            } else {
                // Null when the client sent no variants, or when the pass type is neither two-pass
                // nor four-pass.
                intersection = this.getProtocolVariant(passType);

                if (intersection != null) {
                    // The configured variant's methods are matched against the client's methods
                    // for the same pass type; null means the two share no method.
                    selectedKeyProtectionMethod = (KeyProtectionMethod) (protocolVariant
                            .getSupportedKeyProtectionMethods()
                            .getPreferredIdentifier(intersection.getSupportedKeyProtectionMethods()));
                    if (selectedKeyProtectionMethod != null) {
                        // set the protection method
                        intersection.getSupportedKeyProtectionMethods()
                                .clearIdentifiers();
                        intersection.getSupportedKeyProtectionMethods()
                                .addIdentifier(selectedKeyProtectionMethod);
                        // Stopping at the first match makes the order of the configured list the
                        // order of preference.
                        break;
                    } else {
                        // Reset so that a candidate with no common method is not taken as the
                        // result if the loop ends here.
                        intersection = null;
                    }
                }
            }
        }
        if (intersection == null) {
            throw new DSKPPException(StatusCode.NO_PROTOCOL_VARIANTS,
                    "No supported Protocol Variant Found.");
        } else {
            // Only four-pass variants are stored in the session; any other pass type is refused
            // with NO_PROTOCOL_VARIANTS.
            if (intersection.getPassType().getType() == PassType.FOUR_PASS) {
                session.setProtocolVariant(intersection);
            } else {
                throw new DSKPPException(StatusCode.NO_PROTOCOL_VARIANTS,
                        intersection.getPassType() + " is not supported. ");
            }
        }
    }

    @Override
    public StatusCode getStatus() {
        // Status code for client hello is always continue
        return StatusCode.CONTINUE;
    }


    /**
     * Extensions are read straight from the PDU, whichever constructor created it.
     */
    @Override
    protected ExtensionsType getExtensionsType() {
        return this.hello.getExtensions();
    }

    /**
     * Every incoming client hello starts a new session from the configured session manager and
     * never reuses an existing one.
     */
    @Override
    protected Session getSessionForIncomingMessage(
            IConfiguration configuration) {
        // Always create new session for incoming clienthello message
        return configuration.getSessionManager().createSession();
    }

    @Override
    public String toString() {
        return "KeyProvClientHello";
    }

    /**
     * Returns null instead of throwing when the PDU cannot be encoded, after logging the XML error
     * with an empty session ID, so callers must handle a null result.
     */
    @Override
    public String encode() {
        String encoded;
        try {
            encoded = hello.encode();
        } catch (XMLException e) {
            this.logger.system.warning("Invalid xml: " + e.getMessage(), "");
            encoded = null;
        }
        return encoded;
    }

}
