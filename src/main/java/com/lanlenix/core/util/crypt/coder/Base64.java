package com.lanlenix.core.util.crypt.coder;

/**
 * Base64 text of binary data (RFC 4648). Decoding skips every character outside the alphabet, so
 * text that is not Base64 gives bytes, never an exception. Null gives null both ways.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return data == null ? null : java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder clean = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '+' || c == '/') {
				clean.append(c);
			}
		}
		// A single character left over holds less than a byte.
		if (clean.length() % 4 == 1) {
			clean.setLength(clean.length() - 1);
		}
		return java.util.Base64.getDecoder().decode(clean.toString());
	}
}
