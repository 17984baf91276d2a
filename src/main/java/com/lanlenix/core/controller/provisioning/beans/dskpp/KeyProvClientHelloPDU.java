/*
 * Bean for the client hello, holding a Version attribute and nine child elements. Each child is a
 * prototype built in the constructor and kept in a one-element Vector. The getters return that
 * prototype for filling and, unlike the getters of AuthenticationDataType, do not touch this
 * element. getOrderdChildren gives all nine children in the message's order. The version is
 * handled as an attribute, through getAttributes and saveAttribute, not as a child.
 */
package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.controller.provisioning.beans.xs.Base64Binary;

import java.util.Vector;

/**
 * Client hello message, with the children of RFC 6063 in their order.
 */
public class KeyProvClientHelloPDU extends XMLBean {
    /**
     * Empty until it is set or parsed; getAttributes still returns a Version pair while it is
     * empty.
     */
    private String mVersion = "";
    private Vector mDeviceIdentifierData = new Vector(1);
    private Vector mClientNonce = new Vector(1);
    private Vector mSupportedKeyTypes = new Vector(1);
    private Vector mSupportedEncryptionAlgorithms = new Vector(1);
    private Vector mSupportedMacAlgorithms = new Vector(1);
    private Vector mSupportedProtocolVariants = new Vector(1);
    private Vector mSupportedKeyPackages = new Vector(1);
    private Vector mAuthenticationData = new Vector(1);
    private Vector mExtensions = new Vector(1);

    public KeyProvClientHelloPDU() {
        super("KeyProvClientHello", NamespaceHelper.DSKPP);
        mDeviceIdentifierData.addElement(new DeviceIdentifierDataType("DeviceIdentifierData"));
        mClientNonce.addElement(new Base64Binary("ClientNonce", NamespaceHelper.DSKPP));
        // The three algorithm lists are plain AlgorithmsType with Algorithm entries and differ
        // only in element name; key packages use KeyPackagesFormatType for its KeyPackageFormat
        // entries.
        mSupportedKeyTypes.addElement(new AlgorithmsType("SupportedKeyTypes"));
        mSupportedEncryptionAlgorithms.addElement(new AlgorithmsType("SupportedEncryptionAlgorithms"));
        mSupportedMacAlgorithms.addElement(new AlgorithmsType("SupportedMacAlgorithms"));
        mSupportedProtocolVariants.addElement(new ProtocolVariantsType("SupportedProtocolVariants"));
        mSupportedKeyPackages.addElement(new KeyPackagesFormatType("SupportedKeyPackages"));
        mAuthenticationData.addElement(new AuthenticationDataType("AuthenticationData"));
        mExtensions.addElement(new ExtensionsType("Extensions"));
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String dskppVersion) {
        mVersion = dskppVersion;
    }

    public DeviceIdentifierDataType getDeviceIdentifierData() {
        return (DeviceIdentifierDataType) mDeviceIdentifierData.firstElement();
    }

    /**
     * Null when the hello carries no nonce.
     */
    public byte[] getClientNonce() {
        // Touched marks a nonce that was set or parsed; an untouched prototype gives null rather
        // than whatever the unfilled prototype holds.
        Base64Binary nonce = (Base64Binary) mClientNonce.firstElement();
        return nonce.isTouched() ? nonce.getByteArrayValue() : null;
    }

    public AlgorithmsType getSupportedKeyTypes() {
        return (AlgorithmsType) mSupportedKeyTypes.firstElement();
    }

    public AlgorithmsType getSupportedEncryptionAlgorithms() {
        return (AlgorithmsType) mSupportedEncryptionAlgorithms.firstElement();
    }

    public AlgorithmsType getSupportedMacAlgorithms() {
        return (AlgorithmsType) mSupportedMacAlgorithms.firstElement();
    }

    public ProtocolVariantsType getSupportedProtocolVariants() {
        return (ProtocolVariantsType) mSupportedProtocolVariants.firstElement();
    }

    public KeyPackagesFormatType getSupportedKeyPackages() {
        return (KeyPackagesFormatType) mSupportedKeyPackages.firstElement();
    }

    public AuthenticationDataType getAuthenticationData() {
        return (AuthenticationDataType) mAuthenticationData.firstElement();
    }

    public ExtensionsType getExtensions() {
        return (ExtensionsType) mExtensions.firstElement();
    }

    public XmlObject getNewInstance() {
        return new KeyProvClientHelloPDU();
    }

    /**
     * The lists of supported key types, encryption algorithms, MAC algorithms and protocol
     * variants are required; device data, nonce, key packages, authentication data and extensions
     * may be left out.
     */
    public Vector getMandatoryChildren() {
        Vector children = new Vector();
        children.addElement(mSupportedKeyTypes);
        children.addElement(mSupportedEncryptionAlgorithms);
        children.addElement(mSupportedMacAlgorithms);
        children.addElement(mSupportedProtocolVariants);
        return children;
    }

    public Vector getOptionalChildren() {
        Vector children = new Vector();
        children.addElement(mDeviceIdentifierData);
        children.addElement(mClientNonce);
        children.addElement(mSupportedKeyPackages);
        children.addElement(mAuthenticationData);
        children.addElement(mExtensions);
        return children;
    }

    /**
     * Order: DeviceIdentifierData, ClientNonce, the three algorithm lists, protocol variants, key
     * packages, AuthenticationData, Extensions.
     */
    public Vector getOrderdChildren() {
        Vector children = new Vector();
        children.addElement(mDeviceIdentifierData.firstElement());
        children.addElement(mClientNonce.firstElement());
        children.addElement(mSupportedKeyTypes.firstElement());
        children.addElement(mSupportedEncryptionAlgorithms.firstElement());
        children.addElement(mSupportedMacAlgorithms.firstElement());
        children.addElement(mSupportedProtocolVariants.firstElement());
        children.addElement(mSupportedKeyPackages.firstElement());
        children.addElement(mAuthenticationData.firstElement());
        children.addElement(mExtensions.firstElement());
        return children;
    }

    /**
     * Only Version is kept; any other attribute of a parsed hello is ignored.
     */
    public void saveAttribute(Pair attribute) {
        if ("Version".equals(attribute.getName())) {
            mVersion = attribute.getValue();
        }
    }

    public Vector getAttributes() {
        Vector children = new Vector();
        children.addElement(new Pair("Version", mVersion));
        return children;
    }
}
