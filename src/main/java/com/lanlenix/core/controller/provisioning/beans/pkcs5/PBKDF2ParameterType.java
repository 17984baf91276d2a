/*
 * Models the PBKDF2 parameters element in the PKCS5 namespace. It has salt, iteration count and
 * key length children, plus an optional PRF child. Each child is created once in the constructor
 * and kept in its own one-element vector, so getters and child lists always reach the same
 * objects.
 */
package com.lanlenix.core.controller.provisioning.beans.pkcs5;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.xs.IntType;

import java.util.Vector;

public class PBKDF2ParameterType extends XMLBean
{
	
	/**
	 * Each vector holds exactly one child, added in the constructor.
	 */
	private Vector mSalt = new Vector(1); // SaltType
	private Vector mIterationCount = new Vector(1); // IntType
	private Vector mKeyLength = new Vector(1); // IntType
	private Vector mPRF = new Vector(1); // PRFAlgorithmIdentifierType
	
	public PBKDF2ParameterType(String name)
	{
		super(name, NamespaceHelper.PKCS5);
		// The children are created with the XS namespace and the flag set to true.
		mSalt.addElement(new SaltType("Salt",NamespaceHelper.XS, true));
		mIterationCount.addElement(new IntType("IterationCount",NamespaceHelper.XS, true));
		mKeyLength.addElement(new IntType("KeyLength",NamespaceHelper.XS, true));
		mPRF.addElement(new PRFAlgorithmIdentifierType("PRF",true));
	}
	
	public SaltType getSalt(){
		super.touch();
		return (SaltType) mSalt.firstElement();
	}
	
	public IntType getIterationCount(){
		super.touch();
		return (IntType) mIterationCount.firstElement();
	}
	
	public PRFAlgorithmIdentifierType getPRF(){
		super.touch();
		return (PRFAlgorithmIdentifierType) mPRF.firstElement();
	}
	
	public IntType getKeyLength(){
		super.touch();
		return (IntType)mKeyLength.firstElement();
	}

	/**
	 * Returns a fresh instance with only the name kept; children are rebuilt with default values.
	 */
	public XmlObject getNewInstance()
	{
		return new PBKDF2ParameterType( mName );
	}
	
	/**
	 * The salt, iteration count and key length are listed as mandatory, each passed as its holder
	 * vector.
	 */
	public Vector getMandatoryChildren(){
		Vector children = new Vector();
		children.addElement(mSalt);
		children.addElement( mIterationCount );
		children.addElement( mKeyLength );
		return children;
	}
	
	/**
	 * The PRF child is the only optional one.
	 */
	public Vector getOptionalChildren(){
		Vector children = new Vector();
		children.addElement( mPRF );
		return children;
	}

	/**
	 * The order used here is Salt, IterationCount, KeyLength, then PRF, with the PRF child
	 * included even though it is optional.
	 */
	public Vector getOrderdChildren()
	{
		Vector children = new Vector();
		children.addElement(mSalt.firstElement());
		children.addElement(mIterationCount.firstElement());
		children.addElement(mKeyLength.firstElement());
		children.addElement(mPRF.firstElement());
		return children;
	}
	

}
