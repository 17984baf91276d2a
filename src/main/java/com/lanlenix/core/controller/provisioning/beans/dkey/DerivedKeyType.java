/*
 * Bean for an element that holds one optional KeyDerivationMethod child, kept as a single-slot
 * Vector so that parsing can refill it.
 */
package com.lanlenix.core.controller.provisioning.beans.dkey;

import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

import java.util.Vector;

/**
 * DerivedKeyType ::= SEQUENCE {
 *		KeyDerivationMethod KeyDerivationMethodType
 * }
 */
public class DerivedKeyType extends XMLBean {
	
	private Vector mKeyDerivationMethod = new Vector(1);
	
	public DerivedKeyType(String name, Pair namespace) 
	{
		super(name, namespace);
		mKeyDerivationMethod.addElement(new KeyDerivationMethodType("KeyDerivationMethod"));
	}

	/**
	 * Touches this object so that it is encoded, and returns the slot's first instance, either the
	 * filled one or the prototype. Any further matched instances are ignored here.
	 */
	public KeyDerivationMethodType getKeyDerivationMethod() 
	{
		super.touch();
		return (KeyDerivationMethodType) (mKeyDerivationMethod.firstElement());
	}

	/**
	 * Returns the slot itself, as readChildren expects, whereas getOrderdChildren hands over the
	 * slot's objects for encoding.
	 */
	@Override
	public Vector getOptionalChildren() 
	{
		Vector result = new Vector();
		result.addElement(mKeyDerivationMethod);
		return result;
	}

	@Override
	public Vector getOrderdChildren() 
	{
		Vector result = new Vector();
		ArrayUtils.addAll(result, mKeyDerivationMethod);
		return result;
	}

	@Override
	public XmlObject getNewInstance() {
		return new DerivedKeyType(mName, mNamespace);
	}
}
