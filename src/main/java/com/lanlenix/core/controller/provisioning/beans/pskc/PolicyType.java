/*
 * Groups one KeyUsage child and one PINPolicy child, each created in the constructor and held as
 * the only element of a Vector, so the getters return a child object to fill in rather than null.
 * getOrderdChildren hands out the child objects themselves, KeyUsage before PINPolicy.
 * getOptionalChildren hands out the holding Vectors instead.
 */
package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;

import java.util.Vector;

public class PolicyType extends XMLBean {

	//Elements
	private Vector mKeyUsage = new Vector(1);
	private Vector mPinPolicy = new Vector(1);


	public PolicyType(String name) {
		super( name , NamespaceHelper.PSKC);
		mKeyUsage.addElement(new KeyUsageType("KeyUsage"));
		mPinPolicy.addElement(new PinPolicyType("PINPolicy"));
	}

	public KeyUsageType getKeyUsage()
	{
		super.touch();
		return (KeyUsageType)mKeyUsage.firstElement();
	}

	public PinPolicyType getPinPolicy()
	{
		super.touch();
		return (PinPolicyType)mPinPolicy.firstElement();
	}

	public XmlObject getNewInstance() {
		// The new instance gets fresh, empty KeyUsage and PINPolicy children, not this one's.
		return new PolicyType(mName);
	}

	public Vector getOrderdChildren() {
		Vector children = new Vector();

		children.addElement(mKeyUsage.firstElement());
		children.addElement(mPinPolicy.firstElement());

		return children;
	}

	public Vector getOptionalChildren() {
		Vector children = new Vector();

		children.addElement(mKeyUsage);
		children.addElement(mPinPolicy);

		return children;
	}

}
