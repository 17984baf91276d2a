/*
 * Models an XML key-info element with three repeatable child lists: key names, derived keys and
 * X.509 data. The constructor starts each list with one default entry. Setters replace a whole
 * list, array getters return its current contents, and single getters return its first entry.
 * getOrderdChildren flattens the lists in key-name, derived-key, X.509 order, while
 * getOptionalChildren hands out the lists themselves.
 */
package com.lanlenix.core.controller.provisioning.beans.xmldsig;

import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.dkey.DerivedKeyType;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

import java.util.Vector;

public class KeyInfoType extends XMLBean
{
	private Vector mKeyName ;
	private Vector mDerivedKey;
	private Vector mX509Data;

	public KeyInfoType(String name, Pair namespace)
	{
		super(name, namespace);
		mKeyName = new Vector(2);
		mDerivedKey = new Vector(2);
		mX509Data=new Vector(2);

		// one default element of each kind
		mDerivedKey.addElement(new DerivedKeyType("DerivedKey", NamespaceHelper.XENC11 ));
		mKeyName.addElement(new KeyNameType("KeyName"));
		mX509Data.addElement(new X509DataType("X509Data"));
		
	}
	
	
	
	public void setX509DataArray(X509DataType[] x509DataTypes)
	{
		super.touch(); 
		// Clearing first drops the default entry too, so passing an empty array leaves the list
		// empty, and getX509Data then throws NoSuchElementException from Vector.firstElement.
		mX509Data.removeAllElements(); 
		ArrayUtils.addAll(mX509Data, x509DataTypes);
	}
	
	public void setKeyNameArray(KeyNameType[] keyNameTypes)
	{
		super.touch();
        mKeyName.removeAllElements(); 
		ArrayUtils.addAll(mKeyName, keyNameTypes);
	}
	
	public void setDerivedKey(DerivedKeyType[] derivedKeyType)
	{
		super.touch();
		mDerivedKey.removeAllElements(); 
		ArrayUtils.addAll(mDerivedKey, derivedKeyType);
	}

	public DerivedKeyType[] getDerivedKeyArray()
	{
		super.touch();
		return (DerivedKeyType[])ArrayUtils.toArray(mDerivedKey,new DerivedKeyType[mDerivedKey.size()]);		
	}
	
	public X509DataType[] getX509DataArray()
	{
		super.touch();
		return (X509DataType[])ArrayUtils.toArray(mX509Data,new X509DataType[mX509Data.size()]);		
	}

	public KeyNameType[] getKeyNameArray()
	{
		super.touch();
		return (KeyNameType[])ArrayUtils.toArray(mKeyName,new KeyNameType[mKeyName.size()]);		
	}

	public X509DataType getX509Data()
	{
		super.touch();
		return (X509DataType)mX509Data.firstElement();
	}
	
	
	public KeyNameType getKeyName()
	{
		super.touch();
		return (KeyNameType)mKeyName.firstElement();
	}
	
	public DerivedKeyType getDerivedKey()
	{
		super.touch();
		return (DerivedKeyType)mDerivedKey.firstElement();
	}

	
	/**
	 * Add keyName into list of KeyNames in keyInfo. 
	 * @param keyName
	 */
	public void addKeyName(String keyName)
	{
		super.touch();
		// Appends after whatever is already present. On a fresh instance, addKeyName("k1") yields
		// two entries: first the default with an empty name, then "k1". getKeyName still returns
		// the empty one.
		KeyNameType keyNameType = new KeyNameType("KeyName"); 
		keyNameType.setKeyName(keyName); 
		mKeyName.addElement(keyNameType);
	}
	
	/**
	 * Create new object of the same class
	 * 
	 */
	public XmlObject getNewInstance()
	{
		// Builds a fresh instance with the same element name and namespace that holds only the
		// default children, not this bean's current lists.
		return new KeyInfoType(this.mName, this.mNamespace);
	}


	 public Vector getOptionalChildren()
	 {
		 Vector children = new Vector(); 
		 // Adds the live lists rather than their entries, so a caller that changes an element of
		 // the result changes this bean's children.
		 children.addElement(mKeyName); 
		 children.addElement(mDerivedKey);
		 children.addElement(mX509Data);
		 return children;
	 }
	 
	 public Vector getOrderdChildren()
	 {
		 Vector children = new Vector();
		 ArrayUtils.addAll(children, mKeyName);
		 ArrayUtils.addAll(children, mDerivedKey);
		 ArrayUtils.addAll(children, mX509Data);
		 return children;
	 }


}
