/*
 * Holds a list of base64 certificate elements for an X.509 data element, started with one empty
 * X509Certificate entry in the XML signature namespace. getX509Certificate returns the first entry
 * and getOrderdChildren returns the entries as a flat list. getMandatoryChildren returns a list
 * whose single element is the certificate list itself.
 */
package com.lanlenix.core.controller.provisioning.beans.xmldsig;

import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.xs.Base64Binary;

import java.util.Vector;

public class X509DataType extends XMLBean
{
private Vector mX509Certificate  ;

public X509DataType(String name)
{
	super(name, NamespaceHelper.XMLDSIG);
	mX509Certificate = new Vector();
	
	mX509Certificate.addElement(new Base64Binary("X509Certificate", NamespaceHelper.XMLDSIG));
}

public Base64Binary getX509Certificate()
{
	super.touch(); 
	return (Base64Binary)mX509Certificate.firstElement();
}

public Base64Binary[] getX509CertificateArray()
{
	super.touch(); 
	return (Base64Binary[])ArrayUtils.toArray(mX509Certificate, new Base64Binary[mX509Certificate.size()]);
}

public XmlObject getNewInstance()
{
	return new X509DataType(mName);
}

public Vector getOrderdChildren()
{
	Vector result = new Vector(); 
	ArrayUtils.addAll(result, mX509Certificate);
	return result;
}


public Vector getMandatoryChildren()
{
	Vector result = new Vector();
	// The live list is added, so changes made through the result reach this bean.
	result.addElement(mX509Certificate); 
	return result; 
}

}
