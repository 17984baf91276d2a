/*
 * Models the KeyProvClientNonce element in the DSKPP namespace as an XMLBean with Version,
 * SessionID and Status attributes and three child elements, each kept in a one-element Vector that
 * the constructor fills. The getters hand out those child objects so callers can fill them in
 * place. getMandatoryChildren, getOptionalChildren and getOrderdChildren report the same children
 * grouped as required or optional and in a fixed order. saveAttribute and getAttributes move the
 * attribute values in and out as name/value Pairs.
 */
package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.controller.provisioning.beans.xs.Base64Binary;

import java.util.Vector;

public class KeyProvClientNoncePDU extends XMLBean {
    private String mVersion = "";
    /**
     * Starts as CONTINUE, so getAttributes writes Status="Continue" until a parsed Status
     * attribute replaces it. This class has no setter for the status.
     */
    private StatusCode mStatus = StatusCode.CONTINUE;
    private String mSessionID = "";
    /**
     * Each child element sits alone in a Vector of capacity 1. The getters cast firstElement(),
     * which relies on the constructor having added that one element.
     */
    private java.util.Vector mAuthenticationData = new java.util.Vector(1);
    private java.util.Vector mEncryptedNonce = new java.util.Vector(1);
    private java.util.Vector mExtensions = new java.util.Vector(1);

    public KeyProvClientNoncePDU() {
        super("KeyProvClientNonce", NamespaceHelper.DSKPP);
        mAuthenticationData.addElement(new AuthenticationDataType("AuthenticationData"));
        mEncryptedNonce.addElement(new Base64Binary("EncryptedNonce", NamespaceHelper.DSKPP));
        mExtensions.addElement(new ExtensionsType("Extensions"));
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String dskppVersion) {
        mVersion = dskppVersion;
    }

    public void setSessionID(String serverSessionId) {
        mSessionID = serverSessionId;
    }

    public String getSessionID() {
        return mSessionID;
    }

    /**
     * Clearing before adding keeps the holder at exactly one element, so the default bean from the
     * constructor is replaced rather than followed by the new value.
     */
    public void setAuthenticationData(AuthenticationDataType authenticationData) {
        mAuthenticationData.removeAllElements();
        mAuthenticationData.addElement(authenticationData);
    }

    public AuthenticationDataType getAuthenticationData() {
        return (AuthenticationDataType)mAuthenticationData.firstElement();
    }

    public Base64Binary getEncryptedNonce() {
        return (Base64Binary)mEncryptedNonce.firstElement();
    }

    public ExtensionsType getExtensions() {
        return (ExtensionsType)mExtensions.firstElement();
    }

    public XmlObject getNewInstance() {
        return new KeyProvClientNoncePDU();
    }

    /**
     * Returns the holder Vectors themselves, not their elements, while getOrderdChildren below
     * returns the elements.
     */
    public java.util.Vector getOptionalChildren() {
        java.util.Vector children = new java.util.Vector();
        children.addElement(mExtensions);
        return children;
    }
    public java.util.Vector getMandatoryChildren() {
        java.util.Vector children = new java.util.Vector();
        children.addElement(mAuthenticationData);
        children.addElement(mEncryptedNonce);
        return children;
    }
    /**
     * The order here is AuthenticationData, EncryptedNonce, Extensions. Reordering these lines
     * reorders the children as reported.
     */
    public java.util.Vector getOrderdChildren() {
        java.util.Vector children = new java.util.Vector();
        children.addElement(mAuthenticationData.firstElement());
        children.addElement(mEncryptedNonce.firstElement());
        children.addElement(mExtensions.firstElement());
        return children;
    }

    /**
     * Attribute names are matched case-sensitively, and unknown names are ignored. An unrecognised
     * Status text such as "continue" makes StatusCode.parse return null, which getAttributes then
     * writes as an empty Status.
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
        children.addElement(new Pair("Status", mStatus != null ? mStatus.getName() : ""));
        return children;
    }
}
