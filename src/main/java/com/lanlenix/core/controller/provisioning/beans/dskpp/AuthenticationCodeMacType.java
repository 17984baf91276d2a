/*
 * Bean for the AuthenticationCodeMac element, holding a Nonce, an IterationCount and a Mac child,
 * each a single prototype kept in its own one-element Vector. The getters return that prototype
 * for the caller to fill, and each call touches this element, so even a read through them marks
 * it. Only the Mac holder is listed as mandatory; the nonce and count are optional.
 * PBKDF2Engine.deriveKey_WithTime writes the iteration count it actually reached through
 * getIterationCount.
 */
package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.xs.Base64Binary;
import com.lanlenix.core.controller.provisioning.beans.xs.IntType;

import java.util.Vector;

/**
 * AuthenticationCodeMac element: the nonce, the iteration count used for K_AC, and the MAC.
 */
public class AuthenticationCodeMacType extends XMLBean {
    private Vector mNonce = new Vector(1);
    private Vector mIterationCount = new Vector(1);
    private Vector mMac = new Vector(1);

    public AuthenticationCodeMacType(String name) {
        super(name, NamespaceHelper.DSKPP);
        mNonce.addElement(new Base64Binary("Nonce", NamespaceHelper.DSKPP));
        mIterationCount.addElement(new IntType("IterationCount", NamespaceHelper.DSKPP));
        mMac.addElement(new MacType("Mac"));
    }

    public Base64Binary getNonce() {
        super.touch();
        return (Base64Binary) mNonce.firstElement();
    }

    public IntType getIterationCount() {
        super.touch();
        return (IntType) mIterationCount.firstElement();
    }

    public MacType getMac() {
        super.touch();
        return (MacType) mMac.firstElement();
    }

    public XmlObject getNewInstance() {
        return new AuthenticationCodeMacType(mName);
    }

    public Vector getMandatoryChildren() {
        Vector result = new Vector();
        result.addElement(mMac);
        return result;
    }

    public Vector getOptionalChildren() {
        Vector result = new Vector();
        result.addElement(mNonce);
        result.addElement(mIterationCount);
        return result;
    }

    /**
     * Gives the children themselves, not their holders, in the element's order: Nonce,
     * IterationCount, then Mac.
     */
    public Vector getOrderdChildren() {
        Vector result = new Vector();
        result.addElement(mNonce.firstElement());
        result.addElement(mIterationCount.firstElement());
        result.addElement(mMac.firstElement());
        return result;
    }
}
