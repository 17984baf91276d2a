package com.lanlenix.core.controller.dskpp.seed;

import com.lanlenix.core.controller.dskpp.encryption.KeyAlgorithmEncodingException;
import com.lanlenix.core.controller.provisioning.beans.pskc.ValueFormatType;

/**
 * this class contains the OTP types: DECIMAL or ALPHANUMERIC.
 */
public class OTPType
{
	/**
	 * Each int equals the index of the matching instance in values.
	 */
	public final static int DECIMAL=0;
	public final static int ALPHANUMERIC=1;
	
	public static final OTPType DECIMAL_INSTANCE = new OTPType(ValueFormatType.DECIMAL);
	public static final OTPType ALPHANUMERIC_INSTANCE = new OTPType(ValueFormatType.ALPHANUMERIC);
	
	/**
	 * Lookup table for OTPTypeconvEnum; order must match the int constants above.
	 */
	public static final OTPType[] values =
	{
		DECIMAL_INSTANCE,
		ALPHANUMERIC_INSTANCE
	};
	
	private ValueFormatType enumType;
	private OTPType(ValueFormatType type)
	{
		enumType = type;
	}
	
	public ValueFormatType getEnum()
	{
		return enumType;
	}
	
	/**
	 * convert the value format type to its corresponding OTP type.
	 * 
	 * @param enumstr the value format type
	 * @return the matching OTP type
	 */
	public static OTPType OTPTypeconvEnum (ValueFormatType enumstr) throws KeyAlgorithmEncodingException
	{
		// Linear search by equals; an unmatched value raises KeyAlgorithmEncodingException.
		for (int i = 0; i < values.length; i++)
		{
			OTPType type = values[i];
			if(type.getEnum().equals(enumstr))
				return type;
		}
		throw new KeyAlgorithmEncodingException ("Unkonwn Key algorithm encoding: " + enumstr);
	}
}
