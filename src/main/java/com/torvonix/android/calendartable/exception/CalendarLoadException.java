package com.torvonix.android.calendartable.exception;

/**
 * A date outside the table's year range. Error type 1 means too early and 0 means too late.
 */
public class CalendarLoadException extends CalendarTableException {

	private final int errorType;

	public CalendarLoadException(int errorType) {
		super(errorType == 1 ? "Date before the first supported year"
				: "Date after the last supported year");
		this.errorType = errorType;
	}

	public final int getErrorType() {
		return errorType;
	}
}
