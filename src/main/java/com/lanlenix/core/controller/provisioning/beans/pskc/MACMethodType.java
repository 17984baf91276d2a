package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.controller.provisioning.beans.xenc.EncryptedDataType;

import java.util.Vector;

/**
 * The pskc <code>MACMethod</code> schema type class. .<br>
 * MACMethodType:<br>
 * <PRE>
 *&lt;xs:complexType name="MACMethodType">
 *&lt;xs:sequence>
 *	&lt;xs:element ref="MACKey" minOccurs="0"/>
 *&lt;/xs:sequence>
 *&lt;xs:attribute name="Algorithm" type="xs:anyURI" use="required"/>
 *&lt;xs:anyAttribute namespace="##other" processContents="lax"/>
 *&lt;/xs:complexType>
 *</PRE>
 */
public class MACMethodType extends XMLBean {

	/**
	 * The MACKey
	 */
	private Vector mMACKey = new Vector(1);
	
	/**
	 * MAC algorithm
	 */
	private String mAlgorithm = "";
	
	public MACMethodType(String name) {
		super(name, NamespaceHelper.PSKC);
		
		// MACKey is an EncryptedDataType in the PSKC namespace and is the only child element.
		mMACKey.addElement(new EncryptedDataType("MACKey", NamespaceHelper.PSKC));
	
	}
	
	/**
	 * 
	 * @return The encrypted MAC Key data.
	 */
	public EncryptedDataType getMACKey() {
		touch();
		return (EncryptedDataType)mMACKey.firstElement();
	}
	
	/** 
	 * @return The value of the <code>Algorithm</code> attribute
	 */
	public String getAlgorithm() {
		// Returns the stored attribute without calling touch(), unlike getMACKey.
		return mAlgorithm;
	}	
	
    /**
     * Only Algorithm is recognised, case-sensitively; other attributes, even those allowed by
     * anyAttribute, are dropped.
     */
    public void saveAttribute(Pair attr) {
        if ("Algorithm".equals(attr.getName())) {
            mAlgorithm = attr.getValue();
        }
    }
	
    /** 
     * get saved attributes value of this {@link MACMethodType} bean.
     * @return {@link Vector} contains {@link Pair} with name,value saved values.  
     * 
     * @see com.lanlenix.core.controller.provisioning.beans.XmlObject#getAttributes()
     */
    public Vector getAttributes() {
        // Always exactly one pair, with an empty string value if Algorithm was never saved.
        Vector children = new Vector();
      
        children.addElement(new Pair("Algorithm", mAlgorithm)); 
        return children;
    }		
	
	/**
	 * New instance gets the name only; the Algorithm attribute starts empty again.
	 */
	public XmlObject getNewInstance() {
		return new MACMethodType(mName);
	}

    /**
     * get this element SubElements.
     * @return Vector of SubElements.
     */
	public Vector getMandatoryChildren() {	
		// The MACKey holder Vector is the only entry in this list.
		Vector children = new Vector();
		
		children.addElement(mMACKey);
		
		return children;
	}
	
	public Vector getOrderdChildren() {
		Vector children = new Vector();
		
		children.addElement(mMACKey.firstElement());

		return children;
	}
}
