package com.lanlenix.core.controller.provisioning.beans.help;

import java.util.Enumeration;
import java.util.Vector;

import nanoxml.kXMLElement;

/**
 * The helper class for managing the name spaces in expeted xml files
 * 
 * 
 * 
 */
public class NamespaceHelper
{
	// ****************************************************
	// All the constant names space in the scope of our work
	// ****************************************************
	public static final Pair DSKPP = new Pair("urn:ietf:params:xml:ns:keyprov:dskpp", "dskpp");
	/**
	 * Each pair is (namespace URI, preferred prefix), and getNamespace looks them up by URI.
	 */
	public static final Pair PSKC = new Pair("urn:ietf:params:xml:ns:keyprov:pskc", "pskc");
	public static final Pair NX = new Pair("urn:nexus:hag:pskc:ocra", "nx");
	public static final Pair XMLDSIG = new Pair("http://www.w3.org/2000/09/xmldsig#", "dsig");
	public static final Pair XENC = new Pair("http://www.w3.org/2001/04/xmlenc#", "xenc");
	public static final Pair XENC11 = new Pair("http://www.w3.org/2009/xmlenc11#", "xenc11");
	public static final Pair PKCS5 = new Pair("http://www.rsasecurity.com/rsalabs/pkcs/schemas/pkcs-5v2-0#", "pkcs5");
	public static final Pair XS = new Pair("http://www.w3.org/2001/XMLSchema", "xs");
	public static final Pair XSI = new Pair("http://www.w3.org/2001/XMLSchema-instance", "xsi");

	// contains all namespaces as Pair(name=namespace uri, value=prefix), the
	// vector contain the namespaces in the way of last in first out,
	// namespaces are stored with parent namesapce closed to the begining of
	// the vector
	private Vector mNamespaces = new Vector();

	/**
	 * test the kXMLElement object for namespaces, and store them
	 * 
	 * @param xmlElement
	 * To process
	 * @return The number of parsed namespaces, used to restoring
	 */
	public int storeNamespaces(kXMLElement xmlElement) throws XMLException
	{
		// Only newly added declarations are counted. The caller passes this count to
		// restoreNamespaces when it leaves the element, so only this element's additions are
		// removed.
		int retVal = 0;
		String attributeName, attributeValue, namespaceName;
		for (Enumeration attributeEnumeration = xmlElement.enumeratePropertyNames(); attributeEnumeration
				.hasMoreElements();)
		{
			attributeName = (String) attributeEnumeration.nextElement();
			if (attributeName.startsWith("xmlns"))
			{
				attributeValue = xmlElement.getProperty(attributeName);
				// A bare "xmlns" declares the default namespace, which gets an empty prefix.
				namespaceName = "";
				// Get the name space name
				if ((attributeName.indexOf(":")) != -1)
				{
					// For example, "xmlns:dsig" gives the prefix "dsig".
					namespaceName = attributeName.substring(attributeName.indexOf(":") + 1);
				}
				if (addNamespace(new Pair(attributeValue, namespaceName))) retVal++;
			}
		}
		return retVal;
	}

	/**
	 * Restore the namespaces
	 * 
	 * @param toBeRemoved
	 * The number of items to be removed
	 */
	public void restoreNamespaces(int toBeRemoved) throws XMLException
	{
		// Remove them
		if (toBeRemoved > mNamespaces.size())
			throw new XMLException("missmatch in namespace parsing");
		// Entries are removed from the end, so the most recently added declarations go first.
		for (int i = 0; i < toBeRemoved; i++)
		{
			mNamespaces.removeElementAt(mNamespaces.size() - 1);
		}
	}

	/**
	 * Adds a new namespace in the table if not exists, and return true in this
	 * case
	 * 
	 * @param newNamespacePair
	 * @return Boolean
	 */
	public boolean addNamespace(Pair newNamespacePair) throws XMLException
	{
		boolean found = false;
		// A null pair, or a pair with a null part, is ignored and not counted.
		if (newNamespacePair == null || newNamespacePair.getName() == null || newNamespacePair.getValue() == null) return false;
		for (Enumeration namespaceEnumeration = enumeration(); namespaceEnumeration.hasMoreElements();)
		{
			Pair namespace = (Pair) namespaceEnumeration.nextElement();
			// A prefix already bound to a different URI throws, even if the earlier binding came
			// from an outer element. The same URI may have several prefixes.
			if (namespace.getValue().equals(newNamespacePair.getValue()))
			{
				if (namespace.getName().equals(newNamespacePair.getName()))
				{
					found = true;
				}
				else
				{
					throw new XMLException("Namespace " + newNamespacePair + " and " + namespace
							+ " has conflicting names");
				}
			}
		}
		if (!found)
		{
			mNamespaces.addElement(newNamespacePair);
			return true;
		}
		return false;
	}

	/**
	 * Return the enumerator for all namespaces table
	 * 
	 * @return Enumeration
	 */
	public Enumeration enumeration()
	{
		return mNamespaces.elements();
	}

	/**
	 * Return all namespaces with this name
	 * 
	 * @param name
	 * @return
	 */
	public Vector getNamespace(String name)
	{
		// Matches are returned outermost first. The vector is empty when the URI is not declared.
		Vector resultNamespaces = new Vector();
		for (Enumeration enumeration = enumeration(); enumeration.hasMoreElements();)
		{
			Pair namespace = (Pair) enumeration.nextElement();
			if (namespace.getName().equals(name))
			{
				resultNamespaces.addElement(namespace);
			}
		}
		return resultNamespaces;
	}
}
