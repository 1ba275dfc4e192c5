/*
 * Unchecked, unlike its sibling errors, for an operation that does not fit the alarm.
 */
package com.torvonix.android.zdclock.logic.impl.errors;

public final class ClockOperationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ClockOperationException() {
		super("the operation does not fit the alarm");
	}
}
