/*
 * Null-safe emptiness checks on strings.
 */
package com.selnenia.adsdk.utils;

public class StringUtils {

	/** True for null or "". */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * False on the first null or empty value; true when no values are given.
	 */
	public static boolean areAllNotEmpty(String... values) {
		for (String value : values) {
			if (isEmpty(value))
				return false;
		}
		return true;
	}
}
