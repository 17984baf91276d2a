/*
 * Holds an int element value, 0 until set, converting it to and from decimal text for element
 * content.
 */
package com.lanlenix.core.controller.provisioning.beans.xs;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

public class IntType extends XMLBean
{
	private int mValue;
	
	public IntType(String name, Pair namespace)
	{
		super(name, namespace);
	}
	public IntType(String name, Pair namespace,boolean localNoNamespace)
	{
		super(name, namespace,localNoNamespace);
	}
	
	public int getValue()
	{
		super.touch();
		return mValue;
	}
	
	public void setValue(int integer)
	{
		super.touch();
		mValue = integer;
	}

	
	public void saveContent(String string)
	{
		// Integer.parseInt throws NumberFormatException for non-numeric or out-of-range text such
		// as "2147483648"; unlike setValue, this path does not call touch.
		mValue = Integer.parseInt(string);
		
	}


	public String getContent()
	{
		return new Integer(mValue).toString();
	}
	
	public XmlObject getNewInstance()
	{
		return new IntType(this.mName,this.mNamespace,this.mLocalNoName);
	}
	
}
