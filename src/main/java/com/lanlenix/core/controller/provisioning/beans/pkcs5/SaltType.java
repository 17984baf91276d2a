/*
 * Models a salt element with one Specified child holding base64 data. The namespace and flag come
 * from the caller and are passed to the base. The flag is also given to the child, whose namespace
 * is fixed to XS.
 */
package com.lanlenix.core.controller.provisioning.beans.pkcs5;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.controller.provisioning.beans.xs.Base64Binary;

import java.util.Vector;

public class SaltType extends XMLBean
{
	
	private Vector mSpecified = new Vector(1); // Base64Binary
	
	public SaltType(String name, Pair namespace, boolean localeNoNamespace)
	{
		super(name, namespace, localeNoNamespace);
		// The child gets the same flag as this element, but always the XS namespace.
		mSpecified.addElement(new Base64Binary("Specified", NamespaceHelper.XS, localeNoNamespace));
	}
	
	public Base64Binary getSpecified(){
		super.touch();
		return (Base64Binary) mSpecified.firstElement();
	}
	
	public Vector getMandatoryChildren(){
		Vector children = new Vector();
		// The holder vector is listed, not the Base64Binary itself.
		children.addElement(mSpecified);
		return children;
	}

	public Vector getOrderdChildren()
	{
		Vector children = new Vector();
		children.addElement(mSpecified.firstElement());
		return children;
	}
	
	public XmlObject getNewInstance()
	{
		// The copy keeps the name, namespace and flag, but gets a new, empty Specified child.
		return new SaltType(mName, mNamespace, mLocalNoName);
	}
	
	
}
