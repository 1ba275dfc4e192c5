package com.torvonix.android.calendartable.exception;

/**
 * Base of the errors a calendar table raises while it fills its grid.
 */
public class CalendarTableException extends Exception {

	public CalendarTableException(String message) {
		super(message);
	}
}
