package com.torvonix.common.util;

/**
 * Formats a time or date field as two digits.
 */
public final class TimeFormat {

	private TimeFormat() {
	}

	/**
	 * 7 gives "07" and 12 gives "12"; wider values keep all their digits.
	 */
	public static String format(int value) {
		return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
	}
}
