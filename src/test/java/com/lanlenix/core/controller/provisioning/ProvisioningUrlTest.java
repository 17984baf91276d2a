/*
 * Checks how ProvisioningUrl splits a provider URL into the DSKPP endpoint, the HTTPS URL and the
 * decoded credentials, and that it refuses bad ports.
 */
package com.lanlenix.core.controller.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ProvisioningUrlTest {

	@Test
	public void truidUrlWithPortPathAndCredentials() throws Exception {
		// u and ac are ';'-terminated query parameters with percent-encoded values.
		ProvisioningUrl url = new ProvisioningUrl("truid://localhost:8443/enrol/here?u=jane%20doe;ac=12%2B34;");

		// The truid scheme becomes https. The non-default port 8443 is kept, and the path is
		// replaced with /dskpp/post.
		assertEquals("https://localhost:8443/dskpp/post", url.getDskppUrl());
		assertEquals("https://localhost:8443/enrol/here?u=jane%20doe;ac=12%2B34;", url.getHttpsUrl());
		// The values are percent-decoded: %20 gives a space and %2B gives '+'. getHttpsUrl keeps
		// them encoded.
		assertEquals("jane doe", url.getUsername());
		assertEquals("12+34", url.getActivationCode());
	}

	@Test
	public void httpsUrlOnStandardPortWithoutCredentials() throws Exception {
		ProvisioningUrl url = new ProvisioningUrl("https://provider.example:443/a");

		// The explicit default port 443 is dropped from both URLs.
		assertEquals("https://provider.example/dskpp/post", url.getDskppUrl());
		assertEquals("https://provider.example/a", url.getHttpsUrl());
		assertNull(url.getUsername());
		assertNull(url.getActivationCode());
		// The service hands the DSKPP URL on and parses it again.
		assertEquals(url.getDskppUrl(), new ProvisioningUrl(url.getDskppUrl()).getDskppUrl());
	}

	@Test
	public void badPortIsRefused() {
		// A non-numeric port and a port above 65535 must both throw. fail raises an
		// AssertionError, which the ProvisioningUrlException catch does not swallow.
		for (String bad : new String[] { "https://localhost:port/", "https://localhost:70000/" }) {
			try {
				new ProvisioningUrl(bad);
				fail(bad);
			} catch (ProvisioningUrlException expected) {
			}
		}
	}
}
