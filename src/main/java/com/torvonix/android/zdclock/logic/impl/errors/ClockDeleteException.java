/*
 * Checked exception reporting that an alarm could not be deleted.
 */
package com.torvonix.android.zdclock.logic.impl.errors;

public final class ClockDeleteException extends Exception {

	private static final long serialVersionUID = 1L;

	public ClockDeleteException() {
		super("the alarm could not be deleted");
	}
}
