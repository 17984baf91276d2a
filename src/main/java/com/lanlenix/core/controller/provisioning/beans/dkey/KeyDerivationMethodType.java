/*
 * Bean for an element in the fixed XENC11 namespace that carries an Algorithm attribute and a
 * mandatory PBKDF2-params child. Parsing fails with XMLException when that child is absent, and
 * each accessor touches the object so that it is written on encoding.
 */
package com.lanlenix.core.controller.provisioning.beans.dkey;

import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.controller.provisioning.beans.pkcs5.PBKDF2ParameterType;

import java.util.Vector;

public class KeyDerivationMethodType extends XMLBean {

	private String mAlgorithm = "";
	private Vector mPBKDF2Params = new Vector(1);
	
	public KeyDerivationMethodType(String name) 
	{
		super(name, NamespaceHelper.XENC11);
		mPBKDF2Params.addElement(new PBKDF2ParameterType("PBKDF2-params"));
	}

	public void setAlgorithm(String algorithmUri)
	{
		super.touch();
		mAlgorithm = algorithmUri;
	}
	
	/**
	 * Even a read touches the object, so calling this getter makes the element appear in later
	 * encoding.
	 */
	public String getAlgorithm()
	{
		super.touch();
		return mAlgorithm;
	}
	
	public PBKDF2ParameterType getPBKDF2Params()
	{
		super.touch();
		return (PBKDF2ParameterType) (mPBKDF2Params.firstElement());
	}
	
	/**
	 * Only the Algorithm attribute is kept, and any other attribute is dropped during parsing.
	 */
	public void saveAttribute(Pair attribute) 
	{
		if("Algorithm".equals(attribute.getName()))
			mAlgorithm = attribute.getValue();
	}
	
	/**
	 * Always lists Algorithm, so a touched element whose algorithm was never set is written with
	 * an empty Algorithm value.
	 */
	public Vector getAttributes() 
	{
		Vector result = new Vector();
		result.addElement(new Pair("Algorithm", mAlgorithm));
		return result;
	}
	
	public XmlObject getNewInstance() 
	{
		return new KeyDerivationMethodType(mName);
	}

	public Vector getMandatoryChildren() 
	{
		Vector result = new Vector();
		result.addElement(mPBKDF2Params);
		return result;
	}

	public Vector getOrderdChildren() 
	{
		Vector result = new Vector();
		ArrayUtils.addAll(result, mPBKDF2Params);
		return result;
	}
}
