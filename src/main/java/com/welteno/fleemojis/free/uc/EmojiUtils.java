package com.welteno.fleemojis.free.uc;

import java.util.Locale;

public class EmojiUtils {

	/**
	 * The drawable name of a fleemoji code: the code itself, lower case, e.g. "F003" gives "f003".
	 */
	public static String getImageEncodeName(String code) {
		return code.toLowerCase(Locale.US);
	}
}
