package com.lanlenix.core.controller.provisioning.beans.xs;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.util.crypt.coder.Base64;

/**
 * String of bytes in Base64-format defined as simple type in XS Schema
 */
public class Base64Binary extends XMLBean
{
	private String mData;

	public Base64Binary(String name, Pair namespace)
	{
		super(name, namespace);
		mData = "";
	}

	public Base64Binary(String name, Pair namespace,boolean localNoNamespace)
	{
		super(name, namespace, localNoNamespace);
		mData = "";
	}
	
	/**
	 * Save the value into xml bean struct as formated string
	 * @param data
	 */
	public void setByteArrayValue(byte[] data)
	{
		super.touch(); 
		mData = Base64.encode(data);
	}

	/**
	 * Load the value from xml bean struct formated string into straight byte array 
	 */
	public byte[] getByteArrayValue()
	{
		super.touch(); 
		return Base64.decode(mData);
	}

	/**
	 * Create a new instance of this element
	 */
	public XmlObject getNewInstance()
	{
		return new Base64Binary(mName, mNamespace,mLocalNoName);
	}

	public String getContent()
	{
		return mData;
	}
	/**
	 * Stores the text as it is, with no decoding and no touch.
	 */
	public void saveContent(String string)
	{
		mData = string;
		
	}

}
