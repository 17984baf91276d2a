package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.xs.StringType;

import java.util.Vector;

/**
 * The pskc <code>AlgorithmParameters</code> schema type class. This is a complex element containing ResponseFormat and Suite XML beans.<br>
 * AlgorithmParametersType:<br>
 * <PRE>
 *&lt;xs:complexType name="AlgorithmParametersType">
 *&lt;xs:sequence>
 *   &lt;xs:element ref="ResponseFormat" minOccurs="0"/>
 *   &lt;xs:element ref="Suite" minOccurs="0"/>
 *&lt;/xs:sequence>
 *&lt;/xs:complexType>
 *</PRE>
 */
public class AlgorithmParametersType extends XMLBean {
	
	/**
	 * Each child sits in a one-element Vector that the constructor fills, so the getters can call
	 * firstElement without checking for an empty slot.
	 */
	private Vector rfVector = new Vector(1);

	private Vector suiteVector = new Vector(1);
	
	public AlgorithmParametersType(String name) {
		super(name, NamespaceHelper.PSKC);
		
		rfVector.addElement(new ResponseFormatType("ResponseFormat"));

		suiteVector.addElement(new StringType("Suite", NamespaceHelper.PSKC));
	}
	
	/** 
	 * @return The value of the <code>ResponseFormat</code> sub-element
	 */
	public ResponseFormatType getResponseFormat() {
		touch();
		return (ResponseFormatType)rfVector.elementAt(0);
	}
	
	/** 
	 * @return The value of the <code>Suite</code> sub-element
	 */
	public StringType getSuite() {
		touch();
		return (StringType)suiteVector.firstElement();
	}

	/**
	 * Returns the child beans themselves, ResponseFormat before Suite as in the schema sequence
	 * above.
	 */
	public Vector getOrderdChildren() {
		Vector children = new Vector();

		children.addElement(rfVector.firstElement());
		children.addElement(suiteVector.firstElement());

		return children;
	}

	/**
	 * Empty because both children have minOccurs="0".
	 */
	public Vector getMandatoryChildren() {
		Vector children = new Vector();
		return children;
	}

	/**
	 * Returns the holder Vectors rather than the beans, in the same order as getOrderdChildren.
	 */
	public Vector getOptionalChildren() {
		Vector children = new Vector();
		
		children.addElement(rfVector);
		children.addElement(suiteVector);
		
		return children;
	}
	
	/**
	 * Only the element name is carried over; the namespace is always PSKC and the children are
	 * rebuilt by the constructor.
	 */
	public XmlObject getNewInstance() {
		return new AlgorithmParametersType(mName);
	}

}
