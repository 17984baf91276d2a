/*
 * Checks PBKDF2Engine with HmacSHA1 against published vectors, and checks that a time-limited run
 * records the iteration count it actually used. derive builds a fresh engine for each call, with
 * the salt and count fixed in PBKDF2Parameters.
 */
package com.lanlenix.core.controller.dskpp.encryption.pbkdf2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanlenix.core.controller.provisioning.beans.dskpp.AuthenticationCodeMacType;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

import org.junit.Test;

public class PBKDF2EngineTest {

	private static byte[] derive(String password, String salt, int count, int length) throws Exception {
		// The password is encoded as UTF-8 and the salt is passed as its UTF-8 bytes.
		return new PBKDF2Engine(new PBKDF2Parameters("HmacSHA1", "UTF-8", salt.getBytes(StandardCharsets.UTF_8), count))
				.deriveKey(password, length);
	}

	/** Test vectors of RFC 6070, one of them over two blocks. */
	@Test
	public void matchesRfc6070() throws Exception {
		HexFormat hex = HexFormat.of();
		assertEquals("0c0420aeb2698345cf5eac70bf2d83c965ad8ee6", hex.formatHex(derive("password", "salt", 1, 20)));
		assertEquals("4b26e5f19ecd8cad1b1bff6b7839d8b12183b633", hex.formatHex(derive("password", "salt", 4096, 20)));
		// 25 bytes exceed the 20-byte HMAC-SHA1 output, so the key joins a full first block with
		// the first 5 bytes of a second block.
		assertEquals("3d2eec4fe41c849b80c8d83662c0e44a8b291a964cf2f07038",
				hex.formatHex(derive("passwordPASSWORDpassword", "saltSALTsaltSALTsaltSALTsaltSALTsalt", 4096, 25)));
	}

	/** A time limit cuts the count, records the count used, and gives that count's key. */
	@Test
	public void timeLimitRecordsTheCountUsed() throws Exception {
		AuthenticationCodeMacType used = new AuthenticationCodeMacType("AuthenticationCodeMac");
		// The requested count is Integer.MAX_VALUE, so it can only finish because the limit given
		// as the last argument cuts it short.
		byte[] key = new PBKDF2Engine(new PBKDF2Parameters("HmacSHA1", "UTF-8", "salt".getBytes(StandardCharsets.UTF_8), Integer.MAX_VALUE))
				.deriveKey_WithTime("password", 16, used, 1);

		// The count used is read back from the AuthenticationCodeMacType that deriveKey_WithTime
		// filled in.
		int count = used.getIterationCount().getValue();
		assertTrue(count > 1 && count < Integer.MAX_VALUE);
		// A plain run at the recorded count must give the same 16 bytes, so the recorded count is
		// the one actually applied.
		assertArrayEquals(derive("password", "salt", count, 16), key);
	}
}
