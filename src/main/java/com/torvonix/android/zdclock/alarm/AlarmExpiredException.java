package com.torvonix.android.zdclock.alarm;

/**
 * The alarm's next time falls after its end time, so it will not fire again.
 */
public class AlarmExpiredException extends Exception {

	private static final long serialVersionUID = 1L;

	public AlarmExpiredException() {
		super("alarm is over its end time");
	}
}
