package com.lanlenix.core.controller.provisioning.beans.dskpp.extensions;

import com.lanlenix.core.controller.provisioning.beans.XmlObject;

/**
 * Extension element â€“ detects the client need to use a password and the
 * server's constraints on the authentication method supported by the server.
 *  
 */
public class PasswordType extends AbstractExtensionType
{
	public static final int OTP = 0;
	public static final int PASSWORD = 1;

	/**
	 * Content is the int as decimal text: OTP gives "0", PASSWORD gives "1".
	 */
	private int mPasswordType = OTP; // by default one time password

	public PasswordType(String name)
	{
		super(name, "PasswordType");
	}

	public int getPasswordType()
	{
		super.touch();
		return mPasswordType;
	}

	public void setPasswordType(int passwordType)
	{

		super.touch();
		// Any int is accepted, not only OTP or PASSWORD.
		mPasswordType = passwordType;
	}

	public String getContent()
	{
		return new Integer(mPasswordType).toString();
	}

	public void saveContent(String str)
	{
		// Non-numeric content throws NumberFormatException.
		mPasswordType = Integer.parseInt(str);
	}

	public XmlObject getNewInstance()
	{
		return new PasswordType(mName);
	}
}
