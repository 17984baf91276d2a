/*
 * Models a response format by its Encoding and Length attributes, which are exchanged with the
 * base bean as name/value Pairs through getAttributes and saveAttribute.
 */
package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

import java.util.Vector;

public class ResponseFormatType extends XMLBean {

	//Attributes
	private ValueFormatType mEncoding = ValueFormatType.ALPHANUMERIC;
	/**
	 * Defaults to 0, which getAttributes writes as "0"; unlike the integers in PinPolicyType,
	 * there is no unset marker.
	 */
	private int mLength;


	public ResponseFormatType(String name) {
		super( name , NamespaceHelper.PSKC );
	}

	public ValueFormatType getEncoding() {
		super.touch();
		return mEncoding;
	}

	public void setEncoding(ValueFormatType pEncoding) {
		super.touch();
		mEncoding = pEncoding;
	}

	public int getLength() {
		return mLength;
	}

	public void setLength(int pLength) {
		this.mLength = pLength;
	}

	/** @see com.lanlenix.core.controller.provisioning.beans.XmlObject#getNewInstance()
	 */
	public XmlObject getNewInstance() {
		return new ResponseFormatType(mName);
	}

	public void saveAttribute(Pair attribute) {
		// An encoding name unknown to ValueFormatType.pars leaves mEncoding null, which
		// getAttributes then writes as an empty string. A non-numeric Length lets
		// NumberFormatException escape to the caller. Other names are ignored.
		if( "Encoding".equals(attribute.getName()))
			mEncoding = ValueFormatType.pars(attribute.getValue());
		else if ("Length".equals(attribute.getName()))
			mLength = Integer.parseInt(attribute.getValue());
	}

	public Vector getAttributes() {
		Vector result = new Vector();
		// Always two pairs, Encoding first, e.g. Encoding="DECIMAL", Length="6".
		result.addElement(new Pair("Encoding", mEncoding == null ? "" : mEncoding.getName()));
		result.addElement(new Pair("Length", (new Integer(mLength)).toString()));
		return result;
	}

}
