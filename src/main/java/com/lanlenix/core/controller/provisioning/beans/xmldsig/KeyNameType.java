/*
 * Holds the text of a single key-name element in the XML signature namespace, starting as an empty
 * string; saveContent and getContent route the element text through setKeyName and getKeyName.
 */
package com.lanlenix.core.controller.provisioning.beans.xmldsig;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;

public class KeyNameType extends XMLBean
{

	private String mKeyName;
	
	public KeyNameType(String name)
	{
		super(name, NamespaceHelper.XMLDSIG);
		mKeyName=new String(""); 
	}
	
	public void setKeyName(String  keyName)
	{
		super.touch();
		mKeyName = keyName;
	}
	
	public String getKeyName()
	{
		super.touch();
		return mKeyName;
	}

	
	
	public XmlObject getNewInstance()
	{
		return new KeyNameType(mName);
	}


	public void saveContent(String string)
	{
		setKeyName(	string);
		
	}


	public String getContent()
	{
		return getKeyName();
	}

}
