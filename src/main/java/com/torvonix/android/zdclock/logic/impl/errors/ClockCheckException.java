/*
 * Checked exception reporting that an alarm's time has already passed.
 */
package com.torvonix.android.zdclock.logic.impl.errors;

public final class ClockCheckException extends Exception {

	private static final long serialVersionUID = 1L;

	public ClockCheckException() {
		super("the alarm's time has already passed");
	}
}
