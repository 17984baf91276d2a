package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.xenc.EncryptedDataType;
import com.lanlenix.core.controller.provisioning.beans.xs.Base64Binary;

import java.util.Vector;

/**
 * The <code>BinaryData</code> complex type. BinaryData is used for specifying either EncryptedValue, ValueMAC, or PlainValue.
 * Exactly one of these elements MUST occur exactly once. 
 *
 */
public class BinaryDataType extends XMLBean  {

	/**
	 * Each of the three alternatives starts with its own default bean, so every getter returns a
	 * bean whichever alternative is meant to be used.
	 */
	private Vector encryptedValueVector = new Vector(1);
	private Vector valueMacVector = new Vector(1);
	private Vector plainValueVector = new Vector(1);
	
	public BinaryDataType(String name) {
		super(name, NamespaceHelper.PSKC);
		encryptedValueVector.addElement(new EncryptedDataType("EncryptedValue", NamespaceHelper.PSKC));
		valueMacVector.addElement(new Base64Binary("ValueMAC", NamespaceHelper.PSKC));
		plainValueVector.addElement(new Base64Binary("PlainValue", NamespaceHelper.PSKC));
	}

	/** 
	 * @return The value of the <code>EncryptedValue</code> sub-element
	 */
	public EncryptedDataType getEncryptedValue() {
		touch();
		return (EncryptedDataType)encryptedValueVector.firstElement();
	}
	
	/** 
	 * @return The value of the <code>ValueMAC</code> sub-element
	 */
	public Base64Binary getValueMAC() {
		touch();
		return (Base64Binary)valueMacVector.firstElement();
	}
	
	/** 
	 * @return The value of the <code>PlainValue</code> sub-element
	 */
	public Base64Binary getPlainValue() {
		touch();
		return (Base64Binary)plainValueVector.firstElement();
	}	

	/**
	 * Fresh instance with the same name and the PSKC namespace; values set on this bean are not
	 * carried over.
	 */
	public XmlObject getNewInstance() {
		return new BinaryDataType(mName);
	}

	/**
	 * Order is EncryptedValue, ValueMAC, PlainValue; LongDataType lists the same alternatives with
	 * PlainValue first.
	 */
	public Vector getOrderdChildren() {
		Vector children = new Vector();
		
    	children.addElement(encryptedValueVector.firstElement());
    	children.addElement(valueMacVector.firstElement());
    	children.addElement(plainValueVector.firstElement());
    	
		return children;
	}

	/**
	 * Holder Vectors in the same order as getOrderdChildren, so index positions line up between
	 * the two lists.
	 */
	public Vector getOptionalChildren() {
		Vector children = new Vector();
		
    	children.addElement(encryptedValueVector);
    	children.addElement(valueMacVector);
    	children.addElement(plainValueVector);
		
		return children;
	}
	

	
}
