/*
 * Checks the XML beans by encoding and parsing: a value must survive a round trip, an unknown
 * attribute value must not stop encoding, and a copied element must keep its namespace prefix.
 * XmlObject.parse takes the text together with an empty bean of the expected type, which it fills.
 */
package com.lanlenix.core.controller.provisioning.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyDataType;
import com.lanlenix.core.controller.provisioning.beans.pskc.ResponseFormatType;
import com.lanlenix.core.controller.provisioning.beans.xs.Base64Binary;

import org.junit.Test;

public class XmlBeansTest {

	@Test
	public void keyDataKeepsTimeDriftThroughEncodeAndParse() throws Exception {
		// "Data" is the element name the bean is created with.
		KeyDataType data = new KeyDataType("Data");
		data.getTimeDrift().getPlainValue().setValue(4);

		KeyDataType parsed = (KeyDataType) XmlObject.parse(data.encode(), new KeyDataType("Data"));

		assertEquals(4, parsed.getTimeDrift().getPlainValue().getValue());
	}

	@Test
	public void unknownResponseEncodingStillEncodes() throws Exception {
		// OCTAL is not a known encoding value, yet parsing must succeed and encode must still
		// write Length.
		XmlObject format = XmlObject.parse("<pskc:ResponseFormat xmlns:pskc=\"urn:ietf:params:xml:ns:keyprov:pskc\""
				+ " Encoding=\"OCTAL\" Length=\"8\"/>", new ResponseFormatType("ResponseFormat"));

		// The encoded text is also the assertion message, so a failure shows what was written.
		assertTrue(format.encode(), format.encode().contains("Length=\"8\""));
	}

	@Test
	public void copiedBase64ElementKeepsItsNamespace() throws Exception {
		// getNewInstance makes the copy. The copy must still encode with the dsig prefix of the
		// XMLDSIG namespace it was created with.
		Base64Binary copy = (Base64Binary) new Base64Binary("X509Certificate", NamespaceHelper.XMLDSIG).getNewInstance();
		copy.setByteArrayValue(new byte[] { 1, 2, 3 });

		assertTrue(copy.encode(), copy.encode().startsWith("<dsig:X509Certificate"));
	}
}
