/*
 * Gives XmlObject subclasses empty defaults, so each bean overrides only what its element has: no
 * attributes, no children and no content, and any attribute or content saved during parsing is
 * dropped. Subclasses still have to supply getNewInstance.
 */
package com.lanlenix.core.controller.provisioning.beans;

import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

import java.util.Vector;

import nanoxml.kXMLElement;

public abstract class XMLBean extends XmlObject {

	public XMLBean(String name, Pair namespace) {
		super(name, namespace);
	}
	
	
	
	public XMLBean(String name, Pair namespace, boolean localNoNamespace) {
		super(name, namespace, localNoNamespace);
	}



	@Override
	public Vector getAttributes() {
		return new Vector();
	}

	@Override
	public Vector getMandatoryChildren() {
		return new Vector();
	}

	@Override
	public Vector getOptionalChildren() {
		return new Vector();
	}

	@Override
	public Vector getOrderdChildren() {
		return new Vector();
	}

	@Override
	public void saveAttribute(Pair attribute) {
		return;
	}

	@Override
	public String getContent() {
		return null;
	}

	@Override
	public void saveContent(String string) {
		return;
	}
	
	/**
	 * Returning true means isMe accepts any element whose tag and namespace prefix match, with no
	 * further type check.
	 */
	@Override
	public boolean isTypeMatch(kXMLElement xmlElement, NamespaceHelper namespaces) {
		return true;
	}

}
