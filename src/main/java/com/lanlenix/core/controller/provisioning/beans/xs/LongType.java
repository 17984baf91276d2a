/*
 * Holds a long element value, 0 until set; element text is converted by Long.parseLong on save and
 * by decimal toString on read, so -7 is written as "-7".
 */
package com.lanlenix.core.controller.provisioning.beans.xs;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

/**
 *  Element of XML Schema type xs:long
 *  
 */
public class LongType extends XMLBean
{
	private long mValue;
	public LongType(String name, Pair namespace)
	{
		super(name, namespace);
	}
	
	public LongType(String name, Pair namespace,boolean localNoNamespace)
	{
		super(name, namespace,localNoNamespace);
	}
	
	public long getValue()
	{
		super.touch();
		return mValue;
	}
	
	public void setValue(long value)
	{
		super.touch();
		mValue = value;
	}

	
	public void saveContent(String string)
	{
		// Non-numeric text, or text beyond the long range such as "9223372036854775808", throws
		// NumberFormatException; this path skips touch.
		mValue = Long.parseLong(string);
		
	}


	public String getContent()
	{
		return new Long(mValue).toString();
	}
	
	public XmlObject getNewInstance()
	{
		return new LongType(mName,mNamespace,mLocalNoName);
	}
	
}
