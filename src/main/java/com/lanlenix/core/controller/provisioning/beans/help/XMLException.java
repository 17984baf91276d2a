/*
 * Checked exception, carrying only a message, for XML namespace and parse errors.
 */
package com.lanlenix.core.controller.provisioning.beans.help;

public class XMLException extends Exception
{
	
	private static final long serialVersionUID = 1L;

	public XMLException(String string)
	{
		super(string);
	}
}
