package com.torvonix.android.zdclock.defaults;

import com.torvonix.android.zdclock.model.Alarm;

public final class ClockResetter
{
	/**
	 * Changes the given clock in place and returns that same instance.
	 */
	public static Alarm resetClock(Alarm clock)
	{
		clock.setType(17);
		clock.setSoundUri("");
		clock.setDuration(0L);
		clock.setReminderTime(0L);
		clock.setExtraItems(null);
		clock.setUpdateTime(Long.MAX_VALUE);
		clock.setCreatedTime(Long.MAX_VALUE);

		return clock;
	}
}
