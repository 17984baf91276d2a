/*
 * Checks the crypto helpers against fixed expected outputs or against the platform's
 * implementations: seed derivation and OTP from MobileIDCore, a Rijndael CFB round trip,
 * single-block Rijndael against AES, and OAEP encoding. The random inputs come from seeded Random
 * instances, so each run uses the same bytes.
 */
package com.lanlenix.core.util.crypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.lanlenix.core.util.crypt.authentication.MobileIDCore;
import com.lanlenix.core.util.crypt.coder.OAEP;
import com.lanlenix.core.util.crypt.coder.Rijndael;
import com.lanlenix.core.util.crypt.coder.RijndaelCFB;

import java.util.Arrays;
import java.util.HexFormat;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class CryptoTest {

	private static final HexFormat HEX = HexFormat.of();

	/** Expected values computed independently (Python hashlib) from the algorithm's definition. */
	@Test
	public void seedAndOtpFromTextAndHexSeeds() {
		// The first seed text is 20 letters. The second seed text, below, is 40 hexadecimal digits
		// in mixed case, and each gives its own 20-byte seed.
		byte[] seed = MobileIDCore.calculateInitialSeedValue("ABCDEFGHIJKLMNOPQRST", null);
		assertEquals("38dc63f60622540f68a7e07689c84177a9e3c771", HEX.formatHex(seed));
		assertEquals("71e626", MobileIDCore.calculateOTP(seed, "123456", "00000007"));

		byte[] hexSeed = MobileIDCore.calculateInitialSeedValue("0123456789abcdef0123456789ABCDEF01234567", null);
		assertEquals("701bdcd153952bb3d73849de899558414ccaebbf", HEX.formatHex(hexSeed));
		assertEquals("8c1daa", MobileIDCore.calculateOTP(hexSeed, "000042", "12345678"));

		// Changing one digit of the second argument to a letter makes calculateOTP return null
		// instead of throwing.
		assertNull(MobileIDCore.calculateOTP(seed, "12a456", "00000007"));
	}

	@Test
	public void rijndaelCfbRoundTripWithEightByteBlocks() {
		Random random = new Random(7);
		byte[] key = new byte[32], iv = new byte[8], plain = new byte[32];
		random.nextBytes(key);
		random.nextBytes(iv);
		random.nextBytes(plain);

		// Separate instances are used for encryption and decryption, so decryption starts from the
		// same IV. Each output buffer is given at the plain length of 32 bytes.
		byte[] encrypted = new RijndaelCFB(key, iv).encrypt(plain, new byte[32]);
		byte[] decrypted = new RijndaelCFB(key, iv).decrypt(encrypted, new byte[32]);

		assertArrayEquals(plain, decrypted);
		// The encrypted bytes must differ from the plain bytes, so a round trip that does nothing
		// cannot pass.
		assertEquals(false, Arrays.equals(plain, encrypted));
	}

	@Test
	public void rijndaelWithSixteenByteBlocksIsAes() throws Exception {
		Random random = new Random(3);
		for (int keyLength : new int[] { 16, 24, 32 }) {
			byte[] key = new byte[keyLength], block = new byte[16], out = new byte[16];
			random.nextBytes(key);
			random.nextBytes(block);
			// Rijndael runs max(nk, nb) + 6 rounds. With 4 columns, 16-, 24- and 32-byte keys give
			// 10, 12 and 14 rounds, matching AES for each key length.
			new Rijndael(key, 16).blockEncrypt(block, 0, out, 0);

			// With ECB and no padding, one 16-byte block in gives exactly one 16-byte block out,
			// comparable with blockEncrypt.
			Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
			aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			assertArrayEquals("key length " + keyLength, aes.doFinal(block), out);
		}
	}

	@Test
	public void oaepEncodeDecode() throws Exception {
		OAEP oaep = new OAEP();
		byte[] message = "one-time password".getBytes("UTF-8");
		byte[] parameter = "P".getBytes("UTF-8");

		// 128 is the length of the encoding, which the next line checks exactly.
		byte[] encoded = oaep.encode(message, 128, parameter);

		assertEquals(128, encoded.length);
		assertArrayEquals(message, oaep.decode(encoded, parameter));
		// Decoding with a different parameter must throw this message. fail's AssertionError is
		// not an Exception, so the catch does not hide a successful decode.
		try {
			oaep.decode(encoded, "Q".getBytes("UTF-8"));
			fail("a different parameter must not decode");
		} catch (Exception expected) {
			assertEquals("OAEP: hashing error", expected.getMessage());
		}
	}
}
