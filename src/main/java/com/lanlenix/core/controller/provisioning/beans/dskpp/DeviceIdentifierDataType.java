/*
 * Bean for the DeviceIdentifierData element, wrapping one DeviceId of type DeviceInfoType. The
 * getter leaves this element untouched; only setDeviceId touches it, after swapping the prototype
 * for the caller's object. The DeviceId holder is optional.
 */
package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.pskc.DeviceInfoType;

import java.util.Vector;

/**
 * DeviceIdentifierData element, holding the device's DeviceId.
 */
public class DeviceIdentifierDataType extends XMLBean {
    private Vector mDeviceId = new Vector(1);

    public DeviceIdentifierDataType(String name) {
        super(name, NamespaceHelper.DSKPP);
        mDeviceId.addElement(new DeviceInfoType("DeviceId", NamespaceHelper.DSKPP));
    }

    public DeviceInfoType getDeviceId() {
        return (DeviceInfoType) mDeviceId.firstElement();
    }

    public void setDeviceId(DeviceInfoType deviceId) {
        super.touch();
        // The holder keeps exactly one entry, so the prototype is dropped before the new DeviceId
        // goes in; getDeviceId and getOrderdChildren read only the first element.
        mDeviceId.removeAllElements();
        mDeviceId.addElement(deviceId);
    }

    public XmlObject getNewInstance() {
        return new DeviceIdentifierDataType(mName);
    }

    public Vector getOptionalChildren() {
        Vector result = new Vector();
        result.addElement(mDeviceId);
        return result;
    }

    public Vector getOrderdChildren() {
        Vector result = new Vector();
        result.addElement(mDeviceId.firstElement());
        return result;
    }
}
