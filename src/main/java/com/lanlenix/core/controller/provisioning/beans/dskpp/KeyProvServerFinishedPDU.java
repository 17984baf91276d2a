/*
 * Models the KeyProvServerFinished element in the DSKPP namespace, with Version, SessionID and
 * Status attributes and KeyPackage, Mac and Extensions children. Each child is kept in a
 * one-element Vector that the constructor fills, and callers take the child objects through the
 * getters to fill them in place. All three children are reported as optional, and
 * getOrderdChildren lists them in sequence. Attributes pass through saveAttribute and
 * getAttributes as Pairs.
 */
package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

import java.util.Vector;

public class KeyProvServerFinishedPDU extends XMLBean {
    private String mVersion = "";
    /**
     * Defaults to SUCCESS, so a freshly built instance reports Status="Success" unless setStatus
     * or a parsed attribute changes it.
     */
    private StatusCode mStatus = StatusCode.SUCCESS;
    private String mSessionID = "";
    private java.util.Vector mKeyPackage = new java.util.Vector(1);
    private java.util.Vector mMac = new java.util.Vector(1);
    private java.util.Vector mExtensions = new java.util.Vector(1);

    public KeyProvServerFinishedPDU() {
        super("KeyProvServerFinished", NamespaceHelper.DSKPP);
        mKeyPackage.addElement(new KeyPackageType("KeyPackage"));
        mMac.addElement(new MacType("Mac"));
        mExtensions.addElement(new ExtensionsType("Extensions"));
    }

    public void setVersion(String dskppVersion) {
        mVersion = dskppVersion;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setStatus(StatusCode statusCode) {
        mStatus = statusCode;
    }

    public StatusCode getStatus() {
        return mStatus;
    }

    public void setSessionID(String sessionId) {
        mSessionID = sessionId;
    }

    public KeyPackageType getKeyPackage() {
        return (KeyPackageType)mKeyPackage.firstElement();
    }

    public MacType getMac() {
        return (MacType)mMac.firstElement();
    }

    public ExtensionsType getExtensions() {
        return (ExtensionsType)mExtensions.firstElement();
    }

    public XmlObject getNewInstance() {
        return new KeyProvServerFinishedPDU();
    }

    /**
     * Returns the holder Vectors, not the beans inside them. Every child of this element is listed
     * here.
     */
    public java.util.Vector getOptionalChildren() {
        java.util.Vector children = new java.util.Vector();
        children.addElement(mKeyPackage);
        children.addElement(mMac);
        children.addElement(mExtensions);
        return children;
    }
    /**
     * Fixes the child sequence KeyPackage, Mac, Extensions by returning the single element of each
     * holder.
     */
    public java.util.Vector getOrderdChildren() {
        java.util.Vector children = new java.util.Vector();
        children.addElement(mKeyPackage.firstElement());
        children.addElement(mMac.firstElement());
        children.addElement(mExtensions.firstElement());
        return children;
    }

    /**
     * The attribute name is matched case-sensitively, and other names are dropped. A Status text
     * that is not in StatusCode's table sets mStatus to null.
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
        // A null status, whether from setStatus(null) or from an unmatched parse, is written as an
        // empty string. The attribute list therefore always has three entries.
        children.addElement(new Pair("Status", mStatus == null ? "" : mStatus.getName()));
        return children;
    }
}
