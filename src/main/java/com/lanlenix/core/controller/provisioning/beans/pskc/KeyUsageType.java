package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;

/**
 * The <code>KeyUsageType</code> XML bean.
 * <br>Can be Single Enumerated only value of "OTP".
 *
 */
public class KeyUsageType extends XMLBean {

	/** The OTP usage key value */
	public static final String OTP = "OTP";
	
	/* The Key usage */
	private String mKeyUsage;
	
	/**
	 * mKeyUsage is not initialised, so getKeyUsage and getContent return null until a value is set
	 * or saved.
	 */
	public KeyUsageType(String name) {
		super(name, NamespaceHelper.PSKC);
	}

	/**
	 * Get the key usage.
	 * @return this key container usage.
	 */
	public String getKeyUsage() {
		touch();
		return mKeyUsage;
	}
	
	/**
	 * Set this key container's usage.
	 * @param keyUsage -a Key Usage value.
	 */
	public void setKeyUsage(String keyUsage) {
		// Any string is accepted; the OTP value is not enforced here.
		touch();
		mKeyUsage = keyUsage;
	}	
	
	/**
	 * Stores without calling touch(), unlike setKeyUsage.
	 */
	public void saveContent(String s) {
	    mKeyUsage = s;
	}

	public String getContent() {
	    return getKeyUsage();
	}
		
	public XmlObject getNewInstance() {	    	
		return new KeyUsageType(mName);
	}

	
}
