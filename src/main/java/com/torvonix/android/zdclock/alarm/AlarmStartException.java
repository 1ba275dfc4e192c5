package com.torvonix.android.zdclock.alarm;

/**
 * The alarm's end time lies before its start time.
 */
public class AlarmStartException extends Exception {

	private static final long serialVersionUID = 1L;

	public AlarmStartException(long startTime, long endTime) {
		super("end time " + endTime + " is before start time " + startTime);
	}
}
