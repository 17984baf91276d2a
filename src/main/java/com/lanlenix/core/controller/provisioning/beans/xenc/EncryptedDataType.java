/*
 * Combines an EncryptionMethod child and a CipherData child, both created in the constructor and
 * each held as the only element of a Vector. Both are reported as mandatory, and getOrderdChildren
 * lists EncryptionMethod before CipherData. The element's own namespace is the one passed in,
 * while both children use XENC.
 */
package com.lanlenix.core.controller.provisioning.beans.xenc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

import java.util.Vector;

public class EncryptedDataType extends XMLBean {

	//Elements
	private Vector mCipherData = new Vector(1);
	private Vector mEncryptionMethod = new Vector(1);
	
	public EncryptedDataType(String name, Pair namesapce) {
		super( name, namesapce);
		mCipherData.addElement(new CipherDataType("CipherData"));
		mEncryptionMethod.addElement(new EncryptionMethodType("EncryptionMethod"));
	}
	
	public EncryptionMethodType getEncryptionMethod(){
		super.touch();
		return (EncryptionMethodType)mEncryptionMethod.firstElement();
	}
	
	public CipherDataType getCipherData(){
		super.touch();
		return (CipherDataType)mCipherData.firstElement();
	}
	
	public XmlObject getNewInstance() {
		// Unlike the other beans here, the new instance keeps this instance's namespace as well as
		// its name.
		return new EncryptedDataType(mName,mNamespace);
	}
	
	/**
	 * The order here matches getOrderdChildren, EncryptionMethod first.
	 */
	public Vector getMandatoryChildren() {
		Vector children = new Vector();
		children.addElement(mEncryptionMethod);
		children.addElement(mCipherData);
		return children;
	}

	public Vector getOrderdChildren() {
		Vector children = new Vector();
		children.addElement(mEncryptionMethod.firstElement());
		children.addElement(mCipherData.firstElement());
		return children;
	}

}
