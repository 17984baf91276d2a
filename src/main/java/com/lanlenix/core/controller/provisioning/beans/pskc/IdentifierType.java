package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

/**
 * The <code>Identifier</code> element content. DataType is <code>string</code>. element has no subelements.      
 */
public class IdentifierType extends XMLBean {

	/** The identifier value */
	private String mIdentefierName = "";

	/**
	 * The identifier starts as an empty string, not null, until set or saved.
	 */
	public IdentifierType(String name, Pair namespace) {
		super(name, namespace);
	}
	
	/**
	 * set the identifier.
	 * @param identefier
	 */
	public void setIdentifier(String identefier) {
		touch();
		mIdentefierName = identefier;
	}
	
	/**
	 * 
	 * @return The value of identifier.
	 */
	public String getIdentifier() {
		touch();
		return mIdentefierName;
	}
	
	/**
	 * Writes the same field as setIdentifier but without calling touch().
	 */
	public void saveContent(String s) {
	    mIdentefierName = s;
	}

	/**
	 * Reads the same field as getIdentifier, again without calling touch().
	 */
	public String getContent() {
	    return mIdentefierName;
	}	

	/** 
	 * 
	 * @return {@link IdentifierType}
	 * 
	 * @see com.lanlenix.core.controller.provisioning.beans.XmlObject#getNewInstance()
	 */
	public XmlObject getNewInstance() {
		return new IdentifierType(mName, mNamespace);
	}
}
