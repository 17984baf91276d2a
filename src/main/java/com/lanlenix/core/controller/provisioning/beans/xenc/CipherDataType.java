/*
 * Holds the CipherValue of an XML Encryption CipherData element as a single Base64Binary child in
 * the XENC namespace. The child is created by the constructor, so getCipherValue always returns an
 * object. getMandatoryChildren gives the holding Vector, and getOrderdChildren gives the child
 * itself.
 */
package com.lanlenix.core.controller.provisioning.beans.xenc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.xs.Base64Binary;

import java.util.Vector;

public class CipherDataType extends XMLBean {

	//Elements
	private Vector mCipherValue = new Vector(1);

	public CipherDataType(String name) {
		super( name, NamespaceHelper.XENC);
		mCipherValue.addElement(new Base64Binary("CipherValue", NamespaceHelper.XENC));
	}
	
	public Base64Binary getCipherValue(){
		super.touch();
		return (Base64Binary)mCipherValue.firstElement();
	}
	
	public XmlObject getNewInstance() {
		// The new instance has its own empty CipherValue child.
		return new CipherDataType(mName);
	}
	
	public Vector getMandatoryChildren() {
		Vector children = new Vector();
		children.addElement(mCipherValue);
		return children;
	}

	public Vector getOrderdChildren() {
		Vector children = new Vector();
		children.addElement(mCipherValue.firstElement());
		return children;
	}

}
