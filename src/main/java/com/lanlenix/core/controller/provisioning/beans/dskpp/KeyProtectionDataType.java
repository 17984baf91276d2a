package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.xs.StringType;

/**
 * One protocol variant (TwoPass or FourPass) with its key protection methods, each in a
 * SupportedKeyProtectionMethod element.
 */
public class KeyProtectionDataType extends AlgorithmsType {

    public KeyProtectionDataType(String name) {
        super(name, "SupportedKeyProtectionMethod");
    }

    public StringType[] getSupportedKeyProtectionMethodArray() {
        return getAlgorithmArray();
    }

    public void setSupportedKeyProtectionMethodArray(String[] methods) {
        setAlgorithmArray(methods);
    }

    public XmlObject getNewInstance() {
        return new KeyProtectionDataType(mName);
    }
}
