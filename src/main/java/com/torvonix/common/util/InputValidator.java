package com.torvonix.common.util;

import java.util.regex.Pattern;

/**
 * Checks of what a user types into the account forms.
 */
public final class InputValidator {

	private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

	/**
	 * 6 to 16 characters, none of them white space.
	 */
	private static final Pattern PASSWORD = Pattern.compile("\\S{6,16}");

	private InputValidator() {
	}

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean isValidPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}
}
