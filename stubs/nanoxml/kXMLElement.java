/*
 * Stand-in: the NanoXML element class that the provisioning beans were written against is served
 * by no registry. This thin class hands every call on to NanoXML-Lite's nanoxml.XMLElement, which
 * has the same NanoXML 1 methods.
 */
package nanoxml;

import java.util.Hashtable;

public class kXMLElement extends XMLElement {

	private final Hashtable entities;
	private final boolean skipLeadingWhitespace;
	private final boolean ignoreCase;

	public kXMLElement(Hashtable entities, boolean skipLeadingWhitespace, boolean ignoreCase) {
		this(entities, skipLeadingWhitespace, true, ignoreCase);
	}

	private kXMLElement(Hashtable entities, boolean skipLeadingWhitespace, boolean fillBasicConversionTable,
			boolean ignoreCase) {
		super(entities, skipLeadingWhitespace, fillBasicConversionTable, ignoreCase);
		this.entities = entities;
		this.skipLeadingWhitespace = skipLeadingWhitespace;
		this.ignoreCase = ignoreCase;
	}

	/**
	 * Children made while parsing are kXMLElements too.
	 */
	protected XMLElement createAnotherElement() {
		return new kXMLElement(entities, skipLeadingWhitespace, false, ignoreCase);
	}

	/**
	 * A parse failure is thrown as kXMLParseException.
	 */
	public void parseString(String string) {
		try {
			super.parseString(string);
		} catch (XMLParseException e) {
			throw new kXMLParseException(e.getMessage());
		}
	}
}
