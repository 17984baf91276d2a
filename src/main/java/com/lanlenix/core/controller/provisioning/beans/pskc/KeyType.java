package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.controller.provisioning.beans.xs.StringType;

import java.util.Vector;

/**
 * The pskc <code>Key</code> schema type class.
 * <br>KeyType is constructed of optional sub-elements.<br>
 * KeyType:<br>
 * <PRE>
 *&lt;xs:complexType name="KeyType">
 * &lt;xs:sequence>
 *	&lt;xs:element ref="Issuer" minOccurs="0"/>
 *	&lt;xs:element ref="AlgorithmParameters" minOccurs="0"/>
 *	&lt;xs:element ref="Data" minOccurs="0"/>
 *	&lt;xs:element ref="Policy" minOccurs="0"/>
 * &lt;/xs:sequence>
 * &lt;xs:attribute name="Id" type="xs:ID" use="required"/>
 * &lt;xs:attribute name="Algorithm" type="xs:anyURI" use="required"/>
 * &lt;xs:anyAttribute namespace="##other" processContents="lax"/>
 *&lt;/xs:complexType>
 *</PRE>
 *
 * @see KeyDataType
 */
public class KeyType extends XMLBean {

	/**
	 * Both required attributes start as empty strings, so getAttributes never returns a null value
	 * for them.
	 */
	private String mAlgorithm = "";
	private String mKeyId = "";

	/**
	 * Issuer (0)
	 */
	private Vector mIssuer = new Vector(1);	
		
	/**
	 * Data (1)
	 */
	private Vector mData = new Vector(1);
	
	/**
	 * Policy (2)
	 */
	private Vector mPolicy = new Vector(1);
	
	/**
	 * Algorithm Parameters (3)
	 */
	private Vector mAlgorithmParameters = new Vector(1);
	
	public KeyType(String name) {
		super(name, NamespaceHelper.PSKC);

		// One default bean per child; the getters below return these until the holder Vectors are
		// changed.
		mIssuer.addElement(new StringType("Issuer", NamespaceHelper.PSKC));
		mData.addElement(new KeyDataType("Data"));
		mPolicy.addElement(new PolicyType("Policy"));
		mAlgorithmParameters.addElement(new AlgorithmParametersType("AlgorithmParameters"));
	}
	
	/**
	 * Get this algorithm.
	 * @return String value.
	 */
	public String getAlgorithm() {
		touch();
		return mAlgorithm;
	}
	
	/**
	 * Set this algorithm.
	 * @param identifier
	 */
	public void setAlgorithm(String identifier) {
		touch();
		mAlgorithm = identifier;
	}
	
	/**
	 * Set this key id.
	 * @param keyId
	 */
	public void setId(String keyId) {
		touch();
		mKeyId = keyId;
	}	
	
	/**
	 * get key Id.
	 * @return String value.
	 */
	public String getId() {
		touch();
		return mKeyId;
	}		
	
	/** 
	 * @return The value of the <code>Data</code> sub-element
	 */
	public KeyDataType getData() {
		touch();
		return (KeyDataType)mData.firstElement();
	}
	
	/** 
	 * @return The value of the <code>AlgorithmParameters</code> sub-element
	 */
	public AlgorithmParametersType getAlgorithmParameters() {
		touch();
		return (AlgorithmParametersType)mAlgorithmParameters.firstElement();
	}	
	
	/** 
	 * @return The value of the <code>Issuer</code> sub-element
	 */
	public StringType getIssuer() {
		touch();
		return (StringType)mIssuer.firstElement();
	}	
	
	/** 
	 * @return The value of the <code>Policy</code> sub-element
	 */
	public PolicyType getPolicy() {
		touch();
		return (PolicyType)mPolicy.firstElement();
	}		
	
    /**
     * Case-sensitive match on Algorithm and Id; other names, including those allowed by
     * anyAttribute, are ignored and not stored. No touch() here, unlike setAlgorithm and setId.
     */
    public void saveAttribute(Pair attr) {
        if ("Algorithm".equals(attr.getName())) {
            mAlgorithm = attr.getValue();
        }else
            if ("Id".equals(attr.getName())) {
                mKeyId = attr.getValue();
            }        
    }	
	
    /** 
     * get saved attributes value of this {@link KeyType} bean.
     * @return {@link Vector} contains {@link Pair} with name,value saved values.  
     * 
     * @see com.lanlenix.core.controller.provisioning.beans.XmlObject#getAttributes()
     */
    public Vector getAttributes() {
        // Algorithm always comes first, then Id; both are returned even when empty.
        Vector result = new Vector();
      
        result.addElement(new Pair("Algorithm", mAlgorithm)); 
        result.addElement(new Pair("Id", mKeyId));        
        return result;
    }		
	
	/**
	 * Order is Issuer, AlgorithmParameters, Data, Policy, matching the schema sequence rather than
	 * the (0) to (3) indexes on the fields.
	 */
	public Vector getOptionalChildren() {
		Vector children = new Vector();
		
		children.addElement(mIssuer);
		children.addElement(mAlgorithmParameters);
		children.addElement(mData);
		children.addElement(mPolicy);		
		
		return children;
	}	
	
	/**
	 * Same order as getOptionalChildren, so positions line up.
	 */
	public Vector getOrderdChildren() {
		Vector children = new Vector();
		
		children.addElement(mIssuer.firstElement());
		children.addElement(mAlgorithmParameters.firstElement());
		children.addElement(mData.firstElement());
		children.addElement(mPolicy.firstElement());
		
		return children;
	}	
	
	/**
	 * Only the name is carried over; attributes and children start from the constructor defaults.
	 */
	public XmlObject getNewInstance() {
		return new KeyType(mName);
	}
}
