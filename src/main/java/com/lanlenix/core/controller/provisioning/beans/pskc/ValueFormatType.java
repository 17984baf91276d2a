/*
 * Fixed set of named value formats used as typed attribute values. pars maps an attribute string
 * back to one of the shared constants by an exact, case-sensitive name match.
 */
package com.lanlenix.core.controller.provisioning.beans.pskc;

public class ValueFormatType {

	public static ValueFormatType ALPHANUMERIC = new ValueFormatType("ALPHANUMERIC");
	public static ValueFormatType DECIMAL = new ValueFormatType("DECIMAL");
	public static ValueFormatType HEXADECIMAL = new ValueFormatType("HEXADECIMAL");
	public static ValueFormatType BASE64 = new ValueFormatType("BASE64");
	public static ValueFormatType BINARY = new ValueFormatType("BINARY");
	
	/**
	 * Only instances in this array are found by pars; a ValueFormatType built elsewhere with the
	 * public constructor is never returned.
	 */
	private static ValueFormatType [] VALUES= {ALPHANUMERIC, DECIMAL, HEXADECIMAL, BASE64, BINARY};
	
	private String mName;
	
	
	
	public ValueFormatType(String pName) {
		super();
		mName = pName;
	}

	public String getName() {
		return mName;
	}
	
	public static ValueFormatType pars(String pValue)
	{
		for(int i = 0; i < VALUES.length; ++i)
			if((VALUES[i].getName().equals(pValue)))
				return VALUES[i];
		
		// For example, pars("decimal") or pars(null) both reach here and return null.
		return null;
			
	}

}
