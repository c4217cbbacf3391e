/*
 * Treats both null and the zero-length string as empty.
 */
package com.yy.util.text;

public class StringUtil {

	/** Null or "". */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
