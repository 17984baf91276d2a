/*
 * AlgorithmsType list whose entries are KeyPackageFormat elements; its getter and setter only
 * rename getAlgorithmArray and setAlgorithmArray.
 */
package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.xs.StringType;

/**
 * SupportedKeyPackages: the key package formats, each in a KeyPackageFormat element.
 */
public class KeyPackagesFormatType extends AlgorithmsType {

    public KeyPackagesFormatType(String name) {
        super(name, "KeyPackageFormat");
    }

    public StringType[] getKeyPackageFormatArray() {
        return getAlgorithmArray();
    }

    public void setKeyPackageFormatArray(String[] formats) {
        setAlgorithmArray(formats);
    }

    /**
     * Overridden so that a new instance keeps the KeyPackageFormat entry name instead of falling
     * back to Algorithm.
     */
    public XmlObject getNewInstance() {
        return new KeyPackagesFormatType(mName);
    }
}
