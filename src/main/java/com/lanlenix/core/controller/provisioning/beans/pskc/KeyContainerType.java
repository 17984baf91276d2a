package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.controller.provisioning.beans.xmldsig.KeyInfoType;

import java.util.Vector;

/**
 * The <code>KeyContainerType</code> XML bean.
 *
 */
public class KeyContainerType extends XMLBean {
	
	private Vector ekVector = new Vector(1);
	
	private Vector macVector = new Vector(1);

	private Vector keyVector = new Vector(1);
	
	private String version = "";
	
	private String id = "";
	
	/**
	 * Children are always in the PSKC namespace, including EncryptionKey even though its type
	 * comes from the xmldsig package.
	 */
	public KeyContainerType(String name, Pair namespace) {
		super(name, namespace);
		
		ekVector.addElement(new KeyInfoType("EncryptionKey", NamespaceHelper.PSKC));
		macVector.addElement(new MACMethodType("MACMethod"));
		keyVector.addElement(new KeyPackageType("KeyPackage", NamespaceHelper.PSKC));
	}
	
	/**
	 * Get this key container encryption key.
	 * @return Value of the encryption key.
	 */
	public KeyInfoType getEncryptionKey() {
		touch();
		return (KeyInfoType)ekVector.firstElement();
	}
	
	/**
	 * Get this key container's mac method.
	 * @return This key container's mac method information.
	 */
	public MACMethodType getMACMethod() {
		touch();
		return (MACMethodType)macVector.firstElement();
	}
	
	/**
	 * Get this key container's key package.
	 * @return Value of this key container's key package.
	 */
	public KeyPackageType getKeyPackage() {
		touch();
		return (KeyPackageType)keyVector.firstElement();
	}
	
	/**
	 * Get this key container's version.
	 * @return This key container's version.
	 */
	public String getVersion() {
		touch();
		return version;
	}
	
	/**
	 * Set this key container's version.
	 * @param ver
	 */
	public void setVersion(String ver) {
		touch();
		version = ver;
	}
	
	/**
	 * Get this key container's ID.
	 * @return This key container's ID.
	 */
	public String getId() {
		touch();
		return id;
	}
	
	/**
	 * Set this key container's ID.
	 * @param ID.
	 */
	public void setId(String ID) {
		touch();
		id = ID;
	}
	
	/**
	 * One array entry per element of keyVector; the constructor puts exactly one KeyPackage there,
	 * but getOptionalChildren exposes the Vector itself, so its size can change.
	 */
	public KeyPackageType[] getKeyPackageArray() {
	    touch();
	    KeyPackageType[] kpArray = new KeyPackageType[keyVector.size()];
	    return (KeyPackageType[])ArrayUtils.toArray(keyVector, kpArray);
	}
	
    /**
     * Names are matched case-sensitively and any attribute other than Version or Id is ignored.
     * Unlike setVersion and setId, this does not call touch(). A null attr throws
     * NullPointerException.
     */
    public void saveAttribute(Pair attr) {
        if ("Version".equals(attr.getName())) {
            version = attr.getValue();
        }else
            if ("Id".equals(attr.getName())) {
                id = attr.getValue();
            }        
    }
    
    /** 
     * get saved attributes value of this {@link KeyContainerType} bean.
     * @return {@link Vector} contains {@link Pair} with name,value saved values.  
     * 
     * @see com.lanlenix.core.controller.provisioning.beans.XmlObject#getAttributes()
     */
    public Vector getAttributes() {
        // Both pairs are always returned, Version first, holding empty strings when nothing was
        // set.
        Vector children = new Vector();
      
        children.addElement(new Pair("Version", version)); 
        children.addElement(new Pair("Id", id));        
        return children;
    }	
	
	/**
	 * Keeps name and namespace; version, id and children start over from the constructor defaults.
	 */
	public XmlObject getNewInstance() {
		return new KeyContainerType(mName, mNamespace);
	}

	/**
	 * Order is EncryptionKey, MACMethod, KeyPackage; only the first KeyPackage in keyVector is
	 * listed.
	 */
	public Vector getOrderdChildren() {
		Vector children = new Vector();
		
		children.addElement(ekVector.firstElement());
		children.addElement(macVector.firstElement());
		children.addElement(keyVector.firstElement());
		
		return children;
	}

	/**
	 * Holder Vectors in the same order as getOrderdChildren.
	 */
	public Vector getOptionalChildren() {
		Vector children = new Vector();
		
		children.addElement(ekVector);
		children.addElement(macVector);
		children.addElement(keyVector);		
		
		return children;
	}
	
}
