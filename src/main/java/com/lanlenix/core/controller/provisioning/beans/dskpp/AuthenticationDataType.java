/*
 * Bean for the AuthenticationData element that IAuthentication.lookup receives, pairing a ClientID
 * identifier with an AuthenticationCodeMac bean. Each child is a prototype built in the
 * constructor and kept alone in a one-element Vector. The getters return that prototype for
 * filling and touch this element on every call. Both holders are mandatory, and ClientID comes
 * first in the order.
 */
package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.pskc.IdentifierType;

import java.util.Vector;

/**
 * AuthenticationData element: the ClientID and its AuthenticationCodeMac.
 */
public class AuthenticationDataType extends XMLBean {
    private Vector mClientID = new Vector(1);
    private Vector mAuthenticationCodeMac = new Vector(1);

    public AuthenticationDataType(String name) {
        super(name, NamespaceHelper.DSKPP);
        mClientID.addElement(new IdentifierType("ClientID", NamespaceHelper.DSKPP));
        mAuthenticationCodeMac.addElement(new AuthenticationCodeMacType("AuthenticationCodeMac"));
    }

    public IdentifierType getClientID() {
        super.touch();
        return (IdentifierType) mClientID.firstElement();
    }

    /**
     * The same bean comes back on every call, so values set on it, such as the iteration count,
     * stay in this element.
     */
    public AuthenticationCodeMacType getAuthenticationCodeMac() {
        super.touch();
        return (AuthenticationCodeMacType) mAuthenticationCodeMac.firstElement();
    }

    public XmlObject getNewInstance() {
        return new AuthenticationDataType(mName);
    }

    public Vector getMandatoryChildren() {
        Vector result = new Vector();
        result.addElement(mClientID);
        result.addElement(mAuthenticationCodeMac);
        return result;
    }

    public Vector getOrderdChildren() {
        Vector result = new Vector();
        result.addElement(mClientID.firstElement());
        result.addElement(mAuthenticationCodeMac.firstElement());
        return result;
    }
}
