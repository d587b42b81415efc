package com.welteno.fleemojis.free.utility;

public class UtilHelper {

	/**
	 * The char's code in hex, e.g. "3a" for ':'; more than two digits means a code above 0xFF.
	 */
	public static String getHexValue(char c) {
		return Integer.toHexString(c);
	}
}
