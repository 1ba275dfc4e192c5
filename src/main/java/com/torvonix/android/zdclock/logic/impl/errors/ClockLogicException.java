/*
 * Checked exception that carries only a text message about a clock logic failure.
 */
package com.torvonix.android.zdclock.logic.impl.errors;

public final class ClockLogicException extends Exception {
	
	public ClockLogicException(String des) {
		super(des);
	}
	
}
