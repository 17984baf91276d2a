/*
 * Wraps a single required Nonce child, a Base64Binary in the DSKPP namespace. The constructor
 * creates it, and getNonce hands it out for callers to read or fill.
 */
package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.xs.Base64Binary;

import java.util.Vector;

public class PayloadType extends XMLBean {
    Vector mNonce = new Vector(1);

    public PayloadType(String name) {
        super(name, NamespaceHelper.DSKPP);
        mNonce.addElement(new Base64Binary("Nonce", NamespaceHelper.DSKPP));
    }

    public Base64Binary getNonce() {
        super.touch();
        return (Base64Binary)mNonce.firstElement();
    }

    public XmlObject getNewInstance() {
        return new PayloadType(mName);
    }

    /**
     * Returns the holder Vector, which marks Nonce as required, while getOrderdChildren returns
     * the Base64Binary itself.
     */
    public java.util.Vector getMandatoryChildren() {
        java.util.Vector result = new java.util.Vector();
        result.addElement(mNonce);
        return result;
    }
    public java.util.Vector getOrderdChildren() {
        java.util.Vector result = new java.util.Vector();
        result.addElement(mNonce.firstElement());
        return result;
    }
}
