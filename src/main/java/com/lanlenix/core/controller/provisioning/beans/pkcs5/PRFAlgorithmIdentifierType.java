/*
 * Models an element whose only data is an Algorithm attribute naming the PRF. It can be built in
 * the PKCS5 namespace, or in the XS namespace with a flag that is passed to the base class.
 */
package com.lanlenix.core.controller.provisioning.beans.pkcs5;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

import java.util.Vector;

public class PRFAlgorithmIdentifierType extends XMLBean
{
	
	private String mAlgorithm = "";

	public PRFAlgorithmIdentifierType( String name )
	{
		super( name, NamespaceHelper.PKCS5 );
	}
	
	/**
	 * Used by PBKDF2ParameterType for its PRF child, with the flag set to true.
	 */
	public PRFAlgorithmIdentifierType(String name, boolean localeNoNamespace)
	{
		super(name, NamespaceHelper.XS, localeNoNamespace);
	}

	public void setAlgorithm( String uri )
	{

		super.touch();
		mAlgorithm = uri;
	}

	public String getAlgorithm()
	{
		return mAlgorithm;
	}

	public XmlObject getNewInstance()
	{
		// Copies always use the two-argument constructor, so they take the XS namespace and the
		// current flag.
		return new PRFAlgorithmIdentifierType( mName, mLocalNoName );
	}
	
	public void saveAttribute(Pair attribute)
	{
		// Only the Algorithm attribute is stored; any other attribute is silently dropped.
		if (("Algorithm").equals(attribute.getName()))
		{
			mAlgorithm = attribute.getValue();
		}
	}
	
	public Vector getAttributes()
	{
		Vector result = new Vector();
		// Always written, even when empty; the default is "".
		result.addElement( new Pair( "Algorithm", mAlgorithm ) );
		return result;
	}

}
