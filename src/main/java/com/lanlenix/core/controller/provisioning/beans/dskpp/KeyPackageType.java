/*
 * Bean for the KeyPackage element, wrapping a single KeyContainer that sits in the PSKC namespace
 * while this element is in the DSKPP one. The getter returns the prototype built in the
 * constructor and touches this element on each call, so filling the container through it also
 * marks the package. The KeyContainer holder is optional.
 */
package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyContainerType;

import java.util.Vector;

/**
 * KeyPackage element of KeyProvServerFinished, holding the PSKC KeyContainer.
 */
public class KeyPackageType extends XMLBean {
    private Vector mKeyContainer = new Vector(1);

    public KeyPackageType(String name) {
        super(name, NamespaceHelper.DSKPP);
        mKeyContainer.addElement(new KeyContainerType("KeyContainer", NamespaceHelper.PSKC));
    }

    public KeyContainerType getKeyContainer() {
        super.touch();
        return (KeyContainerType) mKeyContainer.firstElement();
    }

    public XmlObject getNewInstance() {
        return new KeyPackageType(mName);
    }

    public Vector getOptionalChildren() {
        Vector result = new Vector();
        result.addElement(mKeyContainer);
        return result;
    }

    public Vector getOrderdChildren() {
        Vector result = new Vector();
        result.addElement(mKeyContainer.firstElement());
        return result;
    }
}
