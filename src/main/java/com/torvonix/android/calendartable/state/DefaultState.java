package com.torvonix.android.calendartable.state;

public final class DefaultState {
	/**
	 * Mutable and shared. Assigning it changes the default for every later reader.
	 */
	public static DayType defaultType =
			DayType.UNRELATED_LOCAL;
}
