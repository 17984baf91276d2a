package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.controller.provisioning.beans.xs.DateTimeType;
import com.lanlenix.core.controller.provisioning.beans.xs.StringType;

import java.util.Vector;

/**
 * The pskc <code>DeviceInfo</code> schema type class.
 * <br>DeviceInfoType is constructed of optional sub-elements.<br>
 * DeviceInfoType:<br>
 * <PRE>
 *&lt;xs:complexType name="DeviceInfoType">
 *&lt;xs:sequence>
 *	&lt;xs:element ref="Manufacturer" minOccurs="0"/>
 *	&lt;xs:element ref="SerialNo" minOccurs="0"/>
 *	&lt;xs:element ref="Model" minOccurs="0"/>
 *	&lt;xs:element ref="IssueNo" minOccurs="0"/>
 *	&lt;xs:element ref="DeviceBinding" minOccurs="0"/>
 *	&lt;xs:element ref="StartDate" minOccurs="0"/>
 *	&lt;xs:element ref="ExpiryDate" minOccurs="0"/>
 *	&lt;xs:element ref="UserId" minOccurs="0"/>
 *&lt;/xs:sequence>
 *&lt;/xs:complexType>
 *</PRE>
 */
public class DeviceInfoType extends XMLBean {

	/**
	 * Manufacturer (0)
	 */
	private Vector mfVector = new Vector(1);
	
	/**
	 * Serial No (1)
	 */
	private Vector snVector = new Vector(1);

	
	/**
	 * Model (2)
	 */
	private Vector modelVector = new Vector(1);
	
	/**
	 * Issue No (3)
	 */
	private Vector inVector = new Vector(1);
	
	/**
	 * Device Binding (4)
	 */
	private Vector dbVector = new Vector(1);
	
	/**
	 * StartDate (5)
	 */
	private Vector sdVector = new Vector(1);
	
	/**
	 * Expiry (6)
	 */
	private Vector expVector = new Vector(1);
	
	/**
	 * User Id (7)
	 */
	private Vector uidVector = new Vector(1);
	
	/**
	 * C'tor
	 */
	public DeviceInfoType(String name, Pair namespace) {
		// The bean's own namespace comes from the caller, but every child below is always created
		// in the PSKC namespace.
		super(name, namespace);
		
		mfVector.addElement(new StringType("Manufacturer", NamespaceHelper.PSKC));
		snVector.addElement(new StringType("SerialNo", NamespaceHelper.PSKC));
		modelVector.addElement(new StringType("Model", NamespaceHelper.PSKC));
		inVector.addElement(new StringType("IssueNo", NamespaceHelper.PSKC));
		dbVector.addElement(new StringType("DeviceBinding", NamespaceHelper.PSKC));
		// StartDate and ExpiryDate are DateTimeType; the other six children are plain StringType.
		sdVector.addElement(new DateTimeType("StartDate", NamespaceHelper.PSKC));
		expVector.addElement(new DateTimeType("ExpiryDate", NamespaceHelper.PSKC));
		uidVector.addElement(new StringType("UserId", NamespaceHelper.PSKC));
	}

	/** 
	 * @return The value of the <code>Manufacturer</code> sub-element
	 */
	public StringType getManufacturer() {
		touch();
		return (StringType)mfVector.firstElement();
	}
	
	/** 
	 * @return The value of the <code>SerialNo</code> sub-element
	 */
	public StringType getSerialNo() {
		touch();
		return (StringType)snVector.firstElement();
	}
	
	/** 
	 * @return The value of the <code>Model</code> sub-element
	 */
	public StringType getModel() {
		touch();
		return (StringType)modelVector.firstElement();
	}
	
	/** 
	 * @return The value of the <code>IssueNo</code> sub-element
	 */
	public StringType getIssueNo() {
		touch();
		return (StringType)inVector.firstElement();
	}

	/** 
	 * @return The value of the <code>DeviceBinding</code> sub-element
	 */
	public StringType getDeviceBinding() {
		touch();
		return (StringType)dbVector.firstElement();
	}
	
	/** 
	 * @return The value of the <code>StartDate</code> sub-element
	 */
	public DateTimeType getStartDate() {
		touch();
		return (DateTimeType)sdVector.firstElement();
	}
	
	/** 
	 * @return The value of the <code>ExpiryDate</code> sub-element
	 */
	public DateTimeType getExpiryDate() {
		touch();
		return (DateTimeType)expVector.firstElement();
	}	
	
	/** 
	 * @return The value of the <code>UserId</code> sub-element
	 */
	public StringType getUserId() {
		touch();
		return (StringType)uidVector.firstElement();
	}		
	
   /**
    * Copies name and namespace only; the eight children are rebuilt as new beans by the
    * constructor, so no values set on this instance carry over.
    */
   public XmlObject getNewInstance() {
        return new DeviceInfoType(mName, mNamespace);
    }	


	/**
	 * All eight children in the schema's sequence order, Manufacturer through UserId; the (0) to
	 * (7) indexes on the fields follow this same order, so keep the two in step when adding a
	 * child.
	 */
	public Vector getOrderdChildren() {
		Vector children = new Vector();
		
		children.addElement(mfVector.firstElement());
		children.addElement(snVector.firstElement());
		children.addElement(modelVector.firstElement());
		children.addElement(inVector.firstElement());
		children.addElement(dbVector.firstElement());
		children.addElement(sdVector.firstElement());
		children.addElement(expVector.firstElement());
		children.addElement(uidVector.firstElement());		
		
		return children;
	}	
	
	/**
	 * Returns the holder Vectors in the same order, so position i here matches position i in
	 * getOrderdChildren.
	 */
	public Vector getOptionalChildren() {
		Vector children = new Vector();
		
		children.addElement(mfVector);
		children.addElement(snVector);
		children.addElement(modelVector);
		children.addElement(inVector);
		children.addElement(dbVector);
		children.addElement(sdVector);
		children.addElement(expVector);
		children.addElement(uidVector);		
		
		return children;
	}
	
}
