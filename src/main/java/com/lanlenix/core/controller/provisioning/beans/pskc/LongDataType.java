package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.xenc.EncryptedDataType;
import com.lanlenix.core.controller.provisioning.beans.xs.Base64Binary;
import com.lanlenix.core.controller.provisioning.beans.xs.LongType;

import java.util.Vector;

/**
 * The <code>LongData</code> complex type. LongData is used for specifying either EncryptedValue, ValueMAC, or PlainValue.
 * Exactly one of these elements MUST occur exactly once. 
 *
 */
public class LongDataType extends XMLBean {

	private Vector mEncryptedValueVector = new Vector(1);
	private Vector mValueMacVector = new Vector(1);
	private Vector mPlainValue = new Vector(1);
	
	public LongDataType(String name) {
		super(name, NamespaceHelper.PSKC);
		
		mEncryptedValueVector.addElement(new EncryptedDataType("EncryptedValue", NamespaceHelper.PSKC));
		mValueMacVector.addElement(new Base64Binary("ValueMAC", NamespaceHelper.PSKC));
		// PlainValue is a LongType here, where BinaryDataType uses Base64Binary; the other two
		// alternatives have the same types in both classes.
		mPlainValue.addElement(new LongType("PlainValue", NamespaceHelper.PSKC));

	}
	
	/** 
	 * @return The value of the <code>PlainValue</code> sub-element
	 */
	public LongType getPlainValue() {
		touch();
		return (LongType)mPlainValue.firstElement();
	}
	
	/** 
	 * @return The value of the <code>EncryptedValue</code> sub-element
	 */
	public EncryptedDataType getEncryptedValue() {
		touch();
		return (EncryptedDataType)mEncryptedValueVector.firstElement();
	}
	
	/** 
	 * @return The value of the <code>ValueMAC</code> sub-element
	 */
	public Base64Binary getValueMAC() {
		touch();
		return (Base64Binary)mValueMacVector.firstElement();
	}
	
	/**
	 * Only the name is kept; the namespace is always PSKC and the children are rebuilt.
	 */
	public XmlObject getNewInstance() {
		return new LongDataType(mName);
	}
	
	/**
	 * PlainValue comes first, then EncryptedValue and ValueMAC, which differs from the order in
	 * BinaryDataType.
	 */
	public Vector getOptionalChildren() {
		Vector children = new Vector();
		
    	children.addElement(mPlainValue);
    	children.addElement(mEncryptedValueVector);
    	children.addElement(mValueMacVector);
		
		return children;
	}	
	
	/**
	 * Same order as getOptionalChildren, so positions line up.
	 */
	public Vector getOrderdChildren() {
		Vector children = new Vector();
	    	    
	    children.addElement(mPlainValue.firstElement());
	    children.addElement(mEncryptedValueVector.firstElement());
	    children.addElement(mValueMacVector.firstElement());
	    
		return children;
	}	

}
