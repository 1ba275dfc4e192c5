package com.torvonix.lib.common.util;

/**
 * A lunar date text that is not of the form yyyyMMdd.
 */
public class LunarParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public LunarParseException(String text) {
		super("not a lunar date: " + text);
	}
}
