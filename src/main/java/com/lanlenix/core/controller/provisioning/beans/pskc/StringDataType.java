/*
 * Holds one optional PlainValue string child in the PSKC namespace, created up front so
 * getPlainValue always returns an object to fill in. getOptionalChildren reports the holding
 * Vector, while getOrderdChildren reports the child itself.
 */
package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.xs.StringType;

import java.util.Vector;

public class StringDataType extends XMLBean {

	private Vector mPlainValue = new Vector(1);

	public StringDataType(String name) {
		super(name, NamespaceHelper.PSKC);
		mPlainValue.addElement(new StringType("PlainValue", NamespaceHelper.PSKC));
	}

	public StringType getPlainValue() {
		super.touch();
		return (StringType) mPlainValue.firstElement();
	}

	@Override
	public XmlObject getNewInstance() {
		// Returns a fresh bean with its own new PlainValue child, not a copy of this one's value.
		return new StringDataType(mName);
	}


	public Vector getOptionalChildren() {
		Vector children = new Vector();
		children.addElement(mPlainValue);
		return children;
	}

	public Vector getOrderdChildren() {
		Vector children = new Vector();
		children.addElement(mPlainValue.firstElement());
		return children;
	}

}
