package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

import java.util.Vector;

/**
 * The pskc <code>KeyPackage</code> schema type class. This is a complex element containing Device Info and Key XML beans.<br>
 * <PRE>
 *&lt;xs:complexType name="KeyPackageType">
 *&lt;xs:sequence>
 *   &lt;xs:element ref="Key"/>
 *   &lt;xs:element ref="DeviceInfo" minOccurs="0"/>
 *&lt;/xs:sequence>
 *&lt;/xs:complexType>
 *</PRE>
 */
public class KeyPackageType extends XMLBean {

	/**
	 * Optinal DeviceInfo (0)
	 */
	private Vector mDeviceInfo = new Vector(1);	
	
	/**
	 * Key (1)
	 */
	private Vector mKey = new Vector(1);	
	
	public KeyPackageType(String name, Pair namespace) {
		super(name, namespace);
		
		// DeviceInfo is created in PSKC explicitly, while Key gets PSKC from the KeyType
		// constructor.
		mDeviceInfo.addElement(new DeviceInfoType("DeviceInfo", NamespaceHelper.PSKC));
		mKey.addElement(new KeyType("Key"));
	}
	
	/** 
	 * @return The value of the <code>Key</code> sub-element
	 */
	public KeyType getKey() {
		touch();
		return (KeyType)mKey.firstElement();
	}
	
	/** 
	 * @return The value of the <code>DeviceInfo</code> sub-element
	 */
	public DeviceInfoType getDeviceInfo() {
		touch();
		return (DeviceInfoType)mDeviceInfo.firstElement();
	}
	
	/**
	 * Set this instance DeviceInfo element.
	 * @param deviceId Device Id
	 */
	public void setDeviceInfo(DeviceInfoType deviceId) {
		// Clearing first keeps mDeviceInfo at exactly one element, so getDeviceInfo returns the
		// bean passed here; a null argument is stored as is and later returned.
		touch();
		mDeviceInfo.removeAllElements();
		mDeviceInfo.addElement(deviceId);
	}

	public XmlObject getNewInstance() {
		return new KeyPackageType(mName, mNamespace);
	}

	/**
	 * Key comes before DeviceInfo, matching the schema sequence rather than the (0)/(1) indexes on
	 * the fields.
	 */
	public Vector getOrderdChildren() {
		Vector result = new Vector();
	
		result.addElement(mKey.firstElement());
		result.addElement(mDeviceInfo.firstElement());
	
		return result;
	}

	/**
	 * Holder Vectors in the same Key, DeviceInfo order.
	 */
	public Vector getOptionalChildren() {
		Vector result = new Vector();
	
		result.addElement(mKey);
		result.addElement(mDeviceInfo);

		return result;
	}	
}
