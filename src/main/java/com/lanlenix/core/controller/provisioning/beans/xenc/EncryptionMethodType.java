/*
 * Carries the single Algorithm attribute of an encryption method element, which getAttributes
 * writes out and saveAttribute reads back.
 */
package com.lanlenix.core.controller.provisioning.beans.xenc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

import java.util.Vector;

public class EncryptionMethodType extends XMLBean {

	//Attributes
	private String algorithm = "";

	public EncryptionMethodType(String name) {
		super( name, NamespaceHelper.XENC);
	}

	public void setAlgorithm( String identifier)
	{
		super.touch();
		algorithm = identifier;
	}

	public String getAlgorithm( )
	{
		return algorithm;
	}
	
	public XmlObject getNewInstance() {
		return new EncryptionMethodType(mName);
	}

	/**
	 * The name match ignores case, so "algorithm" is accepted too, but getAttributes always writes
	 * "Algorithm". Other names are ignored.
	 */
	public void saveAttribute(Pair attribute) {
		if("Algorithm".equalsIgnoreCase(attribute.getName()))
			algorithm = attribute.getValue();
	}

	public Vector getAttributes() {
		Vector result = new Vector();
		result.addElement(new Pair("Algorithm", algorithm));
		return result;
	}

}
