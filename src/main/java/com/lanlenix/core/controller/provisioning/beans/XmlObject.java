/*
 * Maps XML elements to a tree of bean objects and back. parse reads a string with nanoxml, picks
 * the first prototype whose tag, namespace prefix and type match, and recursively fills a fresh
 * copy of it from children, attributes and content. Each child slot is a Vector whose first
 * element is a prototype, and parsing replaces its contents with one filled instance per matching
 * element. encode walks the touched children to gather namespaces, builds the element tree, and
 * declares those namespaces on the root only.
 */
package com.lanlenix.core.controller.provisioning.beans;

import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvClientHelloPDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvClientNoncePDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvServerFinishedPDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvServerHelloPDU;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.controller.provisioning.beans.help.XMLException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import nanoxml.kXMLElement;

public abstract class XmlObject
{
    private static final String XMLNS = "xmlns:";
	/**
	 * Candidate root types that parse tries in this order, and the first whose isMe matches wins.
	 * They act only as prototypes, because parse fills a copy made by getNewInstance.
	 */
	private static final XmlObject[] baseXmlObjects = new XmlObject[]
    {
            new KeyProvClientHelloPDU(),
            new KeyProvServerHelloPDU(),
            new KeyProvClientNoncePDU(),
            new KeyProvServerFinishedPDU()
    };

    protected String mName;
    protected Pair mNamespace;
    /**
     * Set when parsing fills this object or an accessor calls touch. createXml and
     * collectNamespace skip any child where it is false, but the root is encoded regardless.
     */
    protected boolean mTouched = false;
    /**
     * When true, the tag is written and matched as the bare name with no namespace prefix.
     */
    protected boolean mLocalNoName;

    public XmlObject(String name, Pair namespace, boolean localNoName)
    {
    	mName = name;
    	mNamespace = namespace;
    	mLocalNoName = localNoName;
    }
    
    public XmlObject(String name, Pair namespace)
    {
    	this(name, namespace, false);
    }

    /**
     * Namespaces are collected before the tree is built because the declarations become properties
     * on the returned root element. For a pair valued by prefix p and named by a URI, this adds
     * xmlns:p=URI.
     */
    public String encode() throws XMLException
    {

        NamespaceHelper namespaces = new NamespaceHelper();
        this.collectNamespace(namespaces);

        kXMLElement outxml = this.createXml();

        Enumeration namespaceIter = namespaces.enumeration();

        while (namespaceIter.hasMoreElements())
        {
            Pair namespace = (Pair) namespaceIter.nextElement();
			outxml.addProperty(XMLNS + namespace.getValue(), namespace.getName());
        }
        
        
        
        return outxml.toString();
    }

    private kXMLElement createXml()
    {
        kXMLElement xmlResult = new kXMLElement(new Hashtable(), false, false);
        // A prefix of p and a name of Foo give p:Foo. mNamespace must be non-null here even when
        // mLocalNoName then discards the prefix.
        String tagName = mNamespace.getValue() + ":" + mName;
        if(this.mLocalNoName)
        {
        	tagName = this.mName;
        } 
        xmlResult.setTagName(tagName);
        

        // getOrderdChildren must hold XmlObject instances, not the slot Vectors used for parsing,
        // because each element is cast directly. Untouched children are left out.
        Vector children = this.getOrderdChildren();
        Enumeration childIter = children.elements();
        while (childIter.hasMoreElements())
        {
            XmlObject child = (XmlObject) childIter.nextElement();
            if (child.isTouched())
            {
                kXMLElement childXml = child.createXml();
                xmlResult.addChild(childXml);
            }
        }

        Vector attributes = this.getAttributes();
        Enumeration attributesIter = attributes.elements();

        while (attributesIter.hasMoreElements())
        {
        	Pair attribute = (Pair) attributesIter.nextElement();
        	String propertyName;
        	// Null names and values are written as empty strings rather than skipped.
        	if(attribute.getName() != null)
        	{
        		propertyName = attribute.getName();
        	} else 
        	{
        		propertyName = "";
        	}
            xmlResult.addProperty(propertyName, (attribute.getValue() != null) ? attribute.getValue() : "");
        }

        xmlResult.setContent(this.getContent());

        return xmlResult;
    }

    public static XmlObject parse(String message) throws XMLException
    {
    	return parse(message, null);
    }
    
    /**
     * A matching alternativeBase takes priority over the built-in prototypes; otherwise the array
     * is scanned in order. Namespace declarations on the root are stored first so that isMe can
     * resolve prefixes. XMLException is thrown if nothing matches.
     */
    public static XmlObject parse(String message, XmlObject alternativeBase) throws XMLException
    {
        kXMLElement xmlElement = new kXMLElement(new Hashtable(), false, false);
        xmlElement.parseString(message);

        NamespaceHelper namespaces = new NamespaceHelper();
        namespaces.storeNamespaces(xmlElement);
        
        if (alternativeBase!=null && alternativeBase.isMe(xmlElement, namespaces))
        {
            return alternativeBase.getNewInstance().create(xmlElement, namespaces);
        }
        else
        {
        	for (int i = 0; i < baseXmlObjects.length; i++)
        	{
        		if (baseXmlObjects[i].isMe(xmlElement, namespaces))
                {
                    return baseXmlObjects[i].getNewInstance().create(xmlElement, namespaces);
                }
        	}    
        }

        throw new XMLException("Input message is not DSKPP");
    }

    /**
     * The tag must end with mName and then equal the name joined to a prefix bound to this
     * object's namespace URI, or the bare name if that prefix is empty; after that, isTypeMatch
     * must also accept it. With Foo bound only to prefix p, p:Foo matches but q:Foo does not.
     */
    private boolean isMe(kXMLElement xmlElement, NamespaceHelper namespaces)
    {
        boolean result = false;
        String xmlName = xmlElement.getTagName();
        if (xmlName != null && xmlName.endsWith(this.mName))
        {
            boolean nameMatch = false;
            if(!mLocalNoName) 
            {
                Vector matchingNamespaces = namespaces.getNamespace(mNamespace.getName());
                Enumeration matchingNamespacesEnumeration = matchingNamespaces.elements();

                while (matchingNamespacesEnumeration.hasMoreElements())
                {
                    String fullName = new String();
                    Pair namespace = (Pair) matchingNamespacesEnumeration.nextElement();
                    if (namespace != null)
                    {
                        String namespaceIdentifier = namespace.getValue();
                        if (namespaceIdentifier.length() != 0)
                        {
                            fullName += namespaceIdentifier + ":";
                        }
                        fullName += this.mName;

                        if (xmlName.equals(fullName))
                        {
                            nameMatch = true;
                            break;
                        }
                    }
                }
            } else 
            {
                // A local name matches only the unprefixed tag, so p:Foo is rejected here even
                // though it ends with Foo.
                String fullName = new String();
                fullName += this.mName;
                if (xmlName.equals(fullName))
                {
                    nameMatch = true;
                }
            }

            if (nameMatch)
            {
                if (isTypeMatch(xmlElement, namespaces))
                {
                    result = true;
                }
            }
        }

        return result;
    }

    public abstract boolean isTypeMatch(kXMLElement xmlElement, NamespaceHelper namespaces);

    /**
     * Fills this instance in place and returns it. Mandatory children are read before optional
     * ones, and a missing mandatory child aborts with XMLException. Namespace declarations are not
     * saved as attributes, and any saved attribute or non-null content marks the object touched.
     */
    private XmlObject create(kXMLElement xmlElement, NamespaceHelper namespaces) throws XMLException
    {
        readChildren(xmlElement, this.getMandatoryChildren(), true, namespaces);
        readChildren(xmlElement, this.getOptionalChildren(), false, namespaces);

//      Save attributes
        Enumeration attributeEnumeration = xmlElement.enumeratePropertyNames();
        while (attributeEnumeration.hasMoreElements())
        {
            String attributeName = (String) attributeEnumeration.nextElement();
            String attributeValue = xmlElement.getProperty(attributeName);

            if (!attributeName.startsWith("xmlns:") && !attributeName.equals("xmlns"))
            {
                this.saveAttribute(new Pair(attributeName, attributeValue));
                this.touch();
            }
        }

//      Save content
        String content = xmlElement.getContents();
        if (content != null)
        {
            // The content is trimmed, so whitespace around the text is not stored.
            this.saveContent(content.trim());
            this.touch();
        }

        return this;
    }

    /**
     * Each element of children is a slot Vector. The error names the prototype, which
     * populateXmlObject puts back in the slot when nothing matched.
     */
    private static void readChildren(kXMLElement xmlElement, Vector children, boolean mandatory, NamespaceHelper namespaces) throws XMLException
    {
        Enumeration childIter = children.elements();
        while (childIter.hasMoreElements())
        {
            Vector child = (Vector) childIter.nextElement();
            boolean found = populateXmlObject(child, xmlElement, namespaces);
            if (mandatory && !found)
            {
                throw new XMLException("Mandatory child missing: " +
                        ((XmlObject) child.firstElement()).mName);
            }
        }
    }

    /**
     * Takes the slot's prototype and clears the slot. Each matching XML child fills the current
     * instance, which is appended before a fresh instance is made for the next match. Two matches
     * therefore leave two filled objects in the slot, and the last spare is discarded. Namespaces
     * declared on a child are in scope only while that child is tested and parsed. With no match
     * the prototype goes back into the slot, which keeps firstElement valid for accessors.
     */
    private static boolean populateXmlObject(Vector childVector, kXMLElement xmlElement, NamespaceHelper namespaces) throws XMLException
    {
        boolean found = false;
        Vector childrenXml = xmlElement.getChildren();
        Enumeration childXmlIter = childrenXml.elements();
        XmlObject child = (XmlObject) childVector.firstElement();
        childVector.removeAllElements();
        while (childXmlIter.hasMoreElements())
        {
            kXMLElement childXml = (kXMLElement) childXmlIter.nextElement();
            int addedNamespaces = namespaces.storeNamespaces(childXml);
            if (child.isMe(childXml, namespaces))
            {
                child.create(childXml, namespaces);
                child.touch();
                childVector.addElement(child);
                child = child.getNewInstance();
                found = true;
            }
            namespaces.restoreNamespaces(addedNamespaces);
        }
        if (!found)
        {
            childVector.addElement(child);
        }
        return found;
    }

    protected void touch()
    {
        this.mTouched = true;
    }

    /**
     * Collects the namespaces of this object and of all its touched children.
     */
    public void collectNamespace(NamespaceHelper namespaces) throws XMLException
    {
        // Recurses depth first into each touched child before adding this object's own namespace.
        // An untouched child is not visited, so its subtree adds nothing even if it holds touched
        // descendants.
        Vector children = getOrderdChildren();
        Enumeration childIter = children.elements();
        while (childIter.hasMoreElements())
        {
        	XmlObject child = (XmlObject) childIter.nextElement();
            if (child.isTouched())
            {
                child.collectNamespace(namespaces);
            }
        }

        namespaces.addNamespace(this.mNamespace);
    }


    public boolean isTouched()
    {
        return this.mTouched;
    }

    public String getName()
    {
        return this.mName;
    }

    public abstract void saveAttribute(Pair attribute);
    public abstract String getContent();
    public abstract void saveContent(String content);
    public abstract Vector getMandatoryChildren();
    public abstract Vector getOptionalChildren();
    public abstract Vector getOrderdChildren();
    public abstract Vector getAttributes();
    public abstract XmlObject getNewInstance();
}
