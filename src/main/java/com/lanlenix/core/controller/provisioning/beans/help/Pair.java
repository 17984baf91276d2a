package com.lanlenix.core.controller.provisioning.beans.help;

/**
 * A name and its value, e.g. an XML attribute, or a namespace as (URI, prefix).
 */
public class Pair
{
	private String mName;
	private String mValue;

	public Pair(String name, String value)
	{
		mName = name;
		mValue = value;
	}

	public String getName()
	{
		return mName;
	}

	public String getValue()
	{
		return mValue;
	}

	public String toString()
	{
		return mName + "=" + mValue;
	}
}
