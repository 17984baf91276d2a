/*
 * Models a DSKPP extension that names a key profile and a method code, both written as attributes.
 * The attribute handling extends the base's: this class handles ProfileName and Method, and passes
 * anything else to the base, which recognises only Critical.
 */
package com.lanlenix.core.controller.provisioning.beans.dskpp.extensions;

import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

import java.util.Vector;

/**
 * Extension element â€“ used by a client to display information about a key.
 **/

public class ProfileNameType extends AbstractExtensionType
{
	/**
	 * Method codes, stored and written as plain integers, so CHALLENGE is written as "0" and
	 * SYNCHRONIZED as "1".
	 */
	public static final int CHALLENGE = 0;
	public static final int SYNCHRONIZED = 1;
	private String mProfileName = "";
	private int mMethod = CHALLENGE;

	public ProfileNameType(String name)
	{
		super(name, "ProfileNameType");
	}

	public String getProfileName()
	{
		super.touch();
		return mProfileName;
	}

	public void setProfileName(String profileName)
	{
		super.touch();
		mProfileName = profileName;
	}

	public int getMethod()
	{
		super.touch();
		return mMethod;
	}

	public void setMethod(int method)
	{
		super.touch();
		mMethod = method;
	}

	public Vector getAttributes()
	{
		Vector attributes = new Vector();
		attributes.addElement(new Pair("ProfileName", mProfileName));
		attributes.addElement(new Pair("Method", new Integer(mMethod).toString()));
		// Own attributes come first, then the base's Critical, xmlns:xsi and xsi:type pairs,
		// giving five pairs in total.
		ArrayUtils.addAll(attributes, super.getAttributes());
		return attributes;
	}

	public void saveAttribute(Pair attribute)
	{
		if (("ProfileName").equals(attribute.getName()))
		{
			mProfileName = attribute.getValue();
		}
		else if (("Method").equals(attribute.getName()))
		{
			// A non-numeric value such as "abc" makes parseInt throw NumberFormatException.
			mMethod = Integer.parseInt(attribute.getValue());
		}
		else
		{
			// The base updates Critical only from "true" in any letter case; other names fall
			// through and are ignored.
			super.saveAttribute(attribute);
		}
	}

	public XmlObject getNewInstance()
	{
		return new ProfileNameType(mName);
	}
}
