/*
 * Models the KeyProvServerHello element in the DSKPP namespace, with Version, SessionID and Status
 * attributes and seven child elements: algorithm and key-type strings, an encryption key, a
 * payload and extensions. The constructor creates each child inside its own one-element Vector,
 * and the getters return those objects for callers to fill. Every child is reported as optional
 * and the mandatory list is empty, while getOrderdChildren gives the fixed sequence. Attributes
 * are read in through saveAttribute and written out through getAttributes.
 */
package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.controller.provisioning.beans.xmldsig.KeyInfoType;
import com.lanlenix.core.controller.provisioning.beans.xs.StringType;

import java.util.Vector;

public class KeyProvServerHelloPDU extends XMLBean {
    private String mVersion = "";
    /**
     * Unlike the other PDU classes, this starts as null. getAttributes therefore emits an empty
     * Status value until setStatus or a parsed attribute supplies one.
     */
    private StatusCode mStatus = null;
    private String mSessionID = "";
    /**
     * The algorithm, key type and format holders contain StringType beans, EncryptionKey holds a
     * KeyInfoType and Payload holds a PayloadType. Each getter casts firstElement() to the
     * matching type.
     */
    private java.util.Vector mEncryptionAlgorithm = new java.util.Vector(1);
    private java.util.Vector mMacAlgorithm = new java.util.Vector(1);
    private java.util.Vector mKeyType = new java.util.Vector(1);
    private java.util.Vector mEncryptionKey = new java.util.Vector(1);
    private java.util.Vector mKeyPackageFormat = new java.util.Vector(1);
    private java.util.Vector mPayload = new java.util.Vector(1);
    private java.util.Vector mExtensions = new java.util.Vector(1);

    public KeyProvServerHelloPDU() {
        super("KeyProvServerHello", NamespaceHelper.DSKPP);
        // Every child is created up front with its element name and the DSKPP namespace, so the
        // getters find one element in each holder.
        mEncryptionAlgorithm.addElement(new StringType("EncryptionAlgorithm", NamespaceHelper.DSKPP));
        mMacAlgorithm.addElement(new StringType("MacAlgorithm", NamespaceHelper.DSKPP));
        mKeyType.addElement(new StringType("KeyType", NamespaceHelper.DSKPP));
        mEncryptionKey.addElement(new KeyInfoType("EncryptionKey", NamespaceHelper.DSKPP));
        mKeyPackageFormat.addElement(new StringType("KeyPackageFormat", NamespaceHelper.DSKPP));
        mPayload.addElement(new PayloadType("Payload"));
        mExtensions.addElement(new ExtensionsType("Extensions"));
    }

    public void setVersion(String dskppVersion) {
        mVersion = dskppVersion;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setStatus(StatusCode status) {
        mStatus = status;
    }

    public StatusCode getStatus() {
        return mStatus;
    }

    public void setSessionID(String sessionId) {
        mSessionID = sessionId;
    }

    public String getSessionID() {
        return mSessionID;
    }

    public StringType getMacAlgorithm() {
        return (StringType)mMacAlgorithm.firstElement();
    }

    public StringType getKeyType() {
        return (StringType)mKeyType.firstElement();
    }

    public StringType getEncryptionAlgorithm() {
        return (StringType)mEncryptionAlgorithm.firstElement();
    }

    public StringType getKeyPackageFormat() {
        return (StringType)mKeyPackageFormat.firstElement();
    }

    public PayloadType getPayload() {
        return (PayloadType)mPayload.firstElement();
    }

    public KeyInfoType getEncryptionKey() {
        return (KeyInfoType)mEncryptionKey.firstElement();
    }

    public ExtensionsType getExtensions() {
        return (ExtensionsType)mExtensions.firstElement();
    }

    public XmlObject getNewInstance() {
        return new KeyProvServerHelloPDU();
    }

    /**
     * Returns the seven holder Vectors rather than their contents, so every child of this element
     * is classed as optional.
     */
    public java.util.Vector getOptionalChildren() {
        java.util.Vector children = new java.util.Vector();
        children.addElement(mEncryptionAlgorithm);
        children.addElement(mMacAlgorithm);
        children.addElement(mKeyType);
        children.addElement(mEncryptionKey);
        children.addElement(mKeyPackageFormat);
        children.addElement(mPayload);
        children.addElement(mExtensions);
        return children;
    }
    /**
     * Returns a new empty Vector, so no child of this element is listed as mandatory.
     */
    public java.util.Vector getMandatoryChildren() {
        java.util.Vector children = new java.util.Vector();
        return children;
    }
    /**
     * The sequence is EncryptionAlgorithm, MacAlgorithm, KeyType, EncryptionKey, KeyPackageFormat,
     * Payload, Extensions. Reordering these lines reorders the children as reported.
     */
    public java.util.Vector getOrderdChildren() {
        java.util.Vector children = new java.util.Vector();
        children.addElement(mEncryptionAlgorithm.firstElement());
        children.addElement(mMacAlgorithm.firstElement());
        children.addElement(mKeyType.firstElement());
        children.addElement(mEncryptionKey.firstElement());
        children.addElement(mKeyPackageFormat.firstElement());
        children.addElement(mPayload.firstElement());
        children.addElement(mExtensions.firstElement());
        return children;
    }

    /**
     * Names are compared case-sensitively, and anything else is ignored. For example,
     * Status="Continue" stores StatusCode.CONTINUE, while Status="CONTINUE" stores null.
     */
    public void saveAttribute(Pair attribute) {
        if ("Version".equals(attribute.getName())) {
            mVersion = attribute.getValue();
        } else if ("SessionID".equals(attribute.getName())) {
            mSessionID = attribute.getValue();
        } else if ("Status".equals(attribute.getName())) {
            mStatus = StatusCode.parse(attribute.getValue());
        }
    }

    public Vector getAttributes() {
        java.util.Vector children = new java.util.Vector();
        children.addElement(new Pair("Version", mVersion));
        children.addElement(new Pair("SessionID", mSessionID));
        // Maps a null status to an empty string, so the returned list always holds three Pairs:
        // Version, SessionID and Status.
        children.addElement(new Pair("Status", mStatus == null ? "" : mStatus.getName()));
        return children;
    }
}
