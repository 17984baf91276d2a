/*
 * Holds an xs:string element's text, starting empty; saveContent and getContent go through
 * setString and getString, so loading content from XML calls touch just as direct setting does.
 */
package com.lanlenix.core.controller.provisioning.beans.xs;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

/**
 * This class -> realization of type: xs:string  
 *  
 */
public class StringType extends XMLBean
{

	/**
	 * Package-private, so classes in this package can read or assign it without going through
	 * touch.
	 */
	String string ;
	
	public StringType(String name, Pair namespace)
	{
		super(name, namespace);
		string = new String(""); 
	}
	
	public void setString(String string)
	{
		super.touch();
		this.string = string;
	}

	public String getString()
	{
		super.touch();
		return string;
	}
	

	public XmlObject getNewInstance()
	{
		return new StringType(mName, mNamespace);
	}


	public String getContent()
	{
		return getString();
	}


	public void saveContent(String string)
	{
		setString(string);
		
	}
	
	
	
	
}
