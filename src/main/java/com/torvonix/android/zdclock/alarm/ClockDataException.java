package com.torvonix.android.zdclock.alarm;

/**
 * The alarm's rule data (week days, gap, interval) cannot satisfy its rule's calculation.
 */
public class ClockDataException extends Exception {

	private static final long serialVersionUID = 1L;

	public ClockDataException() {
		super("invalid clock data");
	}
}
