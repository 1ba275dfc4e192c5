/*
 * Checked exception reporting that an alarm could not be saved.
 */
package com.torvonix.android.zdclock.logic.impl.errors;

public final class ClockSaveException extends Exception {

	private static final long serialVersionUID = 1L;

	public ClockSaveException() {
		super("the alarm could not be saved");
	}
}
