package com.lanlenix.core.controller.dskpp.encryption.commons;

public class StringUtils {

	/**
	 * True for null and for "".
	 */
	public static boolean isEmpty(String string) {
		return string == null || string.length() == 0;
	}

	/**
	 * Two upper-case hex digits for 0 to 255, e.g. 10 gives "0A".
	 */
	public static String formatIntToHex(int value) {
		String hex = Integer.toHexString(value).toUpperCase();
		return hex.length() < 2 ? "0" + hex : hex;
	}
}
