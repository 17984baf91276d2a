/*
 * Wraps a single mandatory PlainValue string child in the PSKC namespace. The child is created in
 * the constructor, so getPlainValue never meets an empty holder. The element itself takes whatever
 * namespace is passed in.
 */
package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.controller.provisioning.beans.xs.StringType;

import java.util.Vector;

public class StaticChallengeType extends XMLBean {

	private Vector mValue = new Vector(1);

	public StaticChallengeType(String name, Pair namespace) {
		super(name, namespace);
		mValue.addElement(new com.lanlenix.core.controller.provisioning.beans.xs.StringType("PlainValue",
				NamespaceHelper.PSKC));
	}

	@Override
	public XmlObject getNewInstance() {
		// The new instance always gets the NX namespace, whatever namespace this one was built
		// with.
		return new StaticChallengeType(mName, NamespaceHelper.NX);
	}

	/**
	 * Returns the holding Vector, not the child itself.
	 */
	public Vector getMandatoryChildren() {
		Vector children = new Vector();
		children.addElement(mValue);
		return children;
	}

	public StringType getPlainValue() {
		return (StringType) mValue.firstElement();
	}
}
