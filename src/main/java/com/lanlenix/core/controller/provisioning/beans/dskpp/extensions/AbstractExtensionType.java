package com.lanlenix.core.controller.provisioning.beans.dskpp.extensions;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

import java.util.Enumeration;
import java.util.Vector;

import nanoxml.kXMLElement;

/**
 * The base class of extension type. All extension should be derived from this
 * base class
 * 
 * 
 */
public abstract class AbstractExtensionType extends XMLBean
{
	
	private boolean mCritical = false;
	private String mTypeName;

	public AbstractExtensionType(String name, String typeName)
	{
		super(name, NamespaceHelper.DSKPP);
		mTypeName = typeName;
	}

	public boolean isSetCritical()
	{
		super.touch();
		return mCritical;
	}

	/**
	 * Test if the element to be saved with this object matches the xml tag. It
	 * is one of the requirement to match the element.type tag in the xmlElemnt
	 * @param xmlElement
	 * @param namespaces
	 * @return - True if match of false if not
	 **/
	public boolean isTypeMatch(kXMLElement xmlElement, NamespaceHelper namespaces)
	{
		// Collect every prefix bound to the XML Schema instance URI, because the document may use
		// any prefix for xsi:type.
		Vector typeNamespaces = namespaces.getNamespace(NamespaceHelper.XSI.getName());
		// lets take all the namespaces and test them one by one
		for (Enumeration typeNamespaceEnumeration = typeNamespaces.elements(); typeNamespaceEnumeration.hasMoreElements();)
		{
			Pair typeNamespace = (Pair) typeNamespaceEnumeration.nextElement();
			if (typeNamespace == null) break;
			String type = xmlElement.getProperty(typeNamespace.getValue() + ":type");
			// A prefix with no type attribute on the element is skipped, and later prefixes are
			// tried.
			if (type == null) continue;
			// The expected value is our own prefix plus the type name, e.g. "dskpp:ClientInfoType"
			// for the DSKPP namespace.
			if (type.equals(mNamespace.getValue() + ":" + mTypeName)) return true;
		}
		return false;
	}

	public void saveAttribute(Pair attribute)
	{
		if (("Critical").equals(attribute.getName()))
		{
			// Matching ignores case, so "TRUE" counts; any other value, such as "1" or "yes",
			// clears the flag.
			if (attribute.getValue().toLowerCase().equals("true"))
			{
				mCritical = true;
			}
			else
			{
				mCritical = false;
			}
		}
	}

	public Vector getAttributes()
	{
		Vector result = new Vector();
		result.addElement(new Pair("Critical", new Boolean(mCritical).toString()));
		// we really always have this fields
		result.addElement(new Pair("xmlns:" + NamespaceHelper.XSI.getValue(), NamespaceHelper.XSI.getName()));
		result.addElement(new Pair(NamespaceHelper.XSI.getValue() + ":type", mNamespace.getValue() + ":" + mTypeName));
		return result;
	}
}
