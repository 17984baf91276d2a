/*
 * Models a DSKPP extension holding one base64 Data child, with the type name "ServerInfoType". The
 * base class provides the Critical flag and the xsi:type attribute and matching. The accessor and
 * child lists share the single Base64Binary stored in mData.
 */
package com.lanlenix.core.controller.provisioning.beans.dskpp.extensions;

import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.xs.Base64Binary;

import java.util.Vector;

/**
 *E xtension element â€“ used by a client to display information about a server.
 *
 */
public class ServerInfoType extends AbstractExtensionType
{
	
	/**
	 * The constructor fills this vector with one element, so firstElement() is always present.
	 */
	private Vector mData = new Vector(1);

	public ServerInfoType(String name)
	{
		super(name, "ServerInfoType");
		mData.addElement(new Base64Binary("Data", NamespaceHelper.DSKPP));
	}

	public Base64Binary getData()
	{
		super.touch();
		return (Base64Binary) mData.firstElement();
	}

	public XmlObject getNewInstance()
	{
		return new ServerInfoType(mName);
	}

	public Vector getMandatoryChildren()
	{
		Vector result = new Vector();
		// Returns the holder vector, not the Base64Binary inside it.
		result.addElement(mData);
		return result;
	}

	public Vector getOrderdChildren()
	{
		Vector result = new Vector();
		result.addElement(mData.firstElement());
		return result;
	}
}
