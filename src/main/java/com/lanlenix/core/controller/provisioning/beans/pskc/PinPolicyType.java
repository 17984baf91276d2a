/*
 * Holds the PSKC PINPolicy settings as plain fields and converts them to and from string attribute
 * pairs. getAttributes writes every field out as a Pair, with -1 integers and a null encoding
 * written as empty strings. saveAttribute reads one incoming Pair back into the matching field.
 * The accessors call touch on the base bean before reading or writing.
 */
package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

import java.util.Vector;

public class PinPolicyType extends XMLBean {

	/**
	 * Each attribute name is used both when writing pairs in getAttributes and when matching
	 * incoming pairs in saveAttribute, so changing one changes both directions.
	 */
	private final String minLengthAttributeName = "MinLength";
	private final String maxLengthAttributeName = "MaxLength";
	private final String maxFaildAttemptsAttribute = "MaxFailedAttempts";
	private final String pinKeyId = "PINKeyId";
	private final String pinUsageMode = "PINUsageMode";
	private final String pinEncoding = "PINEncoding";

	//Attributes
	private int mMaxLength = -1;
	/**
	 * -1 marks an unset integer, and getAttributes turns it into an empty string rather than "-1".
	 */
	private int mMinLength = -1;
	private int mMaxFaildAttempts = -1;
	private String mKeyId = "";
	private String mPinUsageMode = "";
	/**
	 * Stays null until set or parsed, and also becomes null when saveAttribute receives an
	 * encoding name that ValueFormatType.pars does not recognise.
	 */
	private ValueFormatType mPinEncoding = null;


	public PinPolicyType( String name )
	{
		super( name , NamespaceHelper.PSKC );
	}

	@Override
	public XmlObject getNewInstance() {
		// Builds an empty instance with the same element name; field values are not carried over.
		return new PinPolicyType(this.mName);
	}

	@Override
	public Vector getAttributes() {
		// Always six pairs in fixed order, even for unset values. For example, a fresh instance
		// with only MinLength 4 set gives MinLength="4", MaxLength="", MaxFailedAttempts="",
		// PINKeyId="", PINUsageMode="", PINEncoding="".
		Vector attributes = new Vector();
		attributes.addElement(new Pair(minLengthAttributeName,mMinLength == -1 ? "" : Integer.toString(mMinLength)));
		attributes.addElement(new Pair(maxLengthAttributeName,mMaxLength == -1 ? "" : Integer.toString(mMaxLength)));
		attributes.addElement(new Pair(maxFaildAttemptsAttribute,mMaxFaildAttempts == -1 ? "" : Integer.toString(mMaxFaildAttempts)));
		attributes.addElement(new Pair(pinKeyId,mKeyId));
		attributes.addElement(new Pair(pinUsageMode,mPinUsageMode));
		attributes.addElement(new Pair(pinEncoding,mPinEncoding == null ? "" : mPinEncoding.getName()));
		return attributes;
	}

	@Override
	public void saveAttribute(Pair attribute) {

		// Each check is independent, so one call updates only the field whose name matches, and
		// unknown names are ignored. A value that does not parse, such as an empty string, resets
		// the field to -1, so an empty attribute written by getAttributes reads back as unset.
		if(minLengthAttributeName.equals(attribute.getName())){
			try{
				this.mMinLength = Integer.parseInt(attribute.getValue());
			}catch(NumberFormatException e)
			{
				mMinLength = -1;
			}
		} 

		if(maxLengthAttributeName.equals(attribute.getName())){
			try{
				this.mMaxLength = Integer.parseInt(attribute.getValue());
			}catch(NumberFormatException e)
			{
				mMaxLength = -1;
			}
		}

		if(maxFaildAttemptsAttribute.equals(attribute.getName())){
			try{
				this.mMaxFaildAttempts = Integer.parseInt(attribute.getValue());
			}catch(NumberFormatException e)
			{
				mMaxFaildAttempts = -1;
			}
		} 

		if(pinKeyId.equals(attribute.getName())){
			this.mKeyId = attribute.getValue();
		} 

		if(pinUsageMode.equals(attribute.getName())){
			this.mPinUsageMode = attribute.getValue();
		} 

		if(pinEncoding.equals(attribute.getName())){
			// An unknown name yields null, which getAttributes then writes back as an empty
			// string.
			this.mPinEncoding = ValueFormatType.pars(attribute.getValue());
		} 
	}

	/**
	 * No range check is made, and storing -1 makes the value count as unset in getAttributes.
	 */
	public void setMaxLength( int MaxLength )
	{
		super.touch();
		this.mMaxLength = MaxLength;
	}

	public int getMaxLength( )
	{
		super.touch();
		return this.mMaxLength;
	}

	public void setMinLength( int MinLength )
	{
		super.touch();
		this.mMinLength = MinLength;
	}

	public int getMinLength( )
	{
		super.touch();
		return this.mMinLength;
	}

	public void setMaxFaildAttempts( int MaxFaildAttempts )
	{
		super.touch();
		this.mMaxFaildAttempts = MaxFaildAttempts;
	}

	public int getMaxFaildAttempts( )
	{
		super.touch();
		return this.mMaxFaildAttempts;
	}

	public void setKeyId( String KeyId )
	{
		super.touch();
		this.mKeyId = KeyId;
	}

	public String getKeyId( )
	{
		super.touch();
		return this.mKeyId;
	}

	public void setPinUsageMode( String PinUsageMode )
	{
		super.touch();
		this.mPinUsageMode = PinUsageMode;
	}

	public String getPinUsageMode( )
	{
		super.touch();
		return this.mPinUsageMode;
	}

	public void setPinEncoding( ValueFormatType PinEncoding )
	{
		super.touch();
		this.mPinEncoding = PinEncoding;
	}

	public ValueFormatType getPinEncoding( )
	{
		super.touch();
		return this.mPinEncoding;
	}


}
