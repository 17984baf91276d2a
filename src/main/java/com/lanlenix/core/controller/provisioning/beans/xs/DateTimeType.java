/*
 * Holds a date-time element's text as an unparsed string that starts empty; saveContent and
 * getContent pass it through setDate and getDate, so no format check happens on read or write.
 */
package com.lanlenix.core.controller.provisioning.beans.xs;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

public class DateTimeType extends XMLBean
{

private  String date = "";
	
	public DateTimeType(String name, Pair namespace)
	{
		super(name, namespace);
		date = new String(); 
	}
	
	public void setDate(String string)
	{
		super.touch();
		this.date = string;
	}

	public String getDate()
	{
		super.touch();
		return date;
	}
	

	public XmlObject getNewInstance()
	{
		return new DateTimeType(mName, mNamespace);
	}


	public String getContent()
	{
		return getDate();
	}


	public void saveContent(String string)
	{
		setDate(string);
		
	}
}
