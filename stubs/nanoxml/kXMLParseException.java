/*
 * Stand-in: the NanoXML parse exception that the provisioning beans were written against, thrown
 * by kXMLElement when NanoXML-Lite fails to parse.
 */
package nanoxml;

public class kXMLParseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public kXMLParseException(String message) {
		super(message);
	}
}
