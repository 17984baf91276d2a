/*
 * Groups two KeyProtectionDataType children, TwoPass and FourPass, under one element in the DSKPP
 * namespace. The constructor creates both, the getters return them for callers to fill, and
 * getOrderdChildren puts TwoPass before FourPass.
 */
package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;

import java.util.Vector;

public class ProtocolVariantsType extends XMLBean {
    private Vector mTwoPass = new Vector(1);
    private Vector mFourPass = new Vector(1);

    public ProtocolVariantsType(String name) {
        super(name, NamespaceHelper.DSKPP);
        mTwoPass.addElement(new KeyProtectionDataType("TwoPass"));
        mFourPass.addElement(new KeyProtectionDataType("FourPass"));
    }

    public KeyProtectionDataType getFourPass() {
        super.touch();
        return (KeyProtectionDataType)mFourPass.firstElement();
    }

    public KeyProtectionDataType getTwoPass() {
        super.touch();
        return (KeyProtectionDataType)mTwoPass.firstElement();
    }

    /**
     * A fresh instance keeps only the element name, and its two children are new beans built by
     * the constructor.
     */
    public XmlObject getNewInstance() {
        return new ProtocolVariantsType(mName);
    }

    /**
     * Both holders are returned as optional, so this method lists TwoPass and FourPass whether or
     * not either one has been filled.
     */
    public java.util.Vector getOptionalChildren() {
        java.util.Vector result = new java.util.Vector();
        result.addElement(mTwoPass);
        result.addElement(mFourPass);
        return result;
    }
    public java.util.Vector getOrderdChildren() {
        java.util.Vector result = new java.util.Vector();
        result.addElement(mTwoPass.firstElement());
        result.addElement(mFourPass.firstElement());
        return result;
    }
}
