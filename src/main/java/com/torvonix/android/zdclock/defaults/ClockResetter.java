/*
 * Clears an alarm's repeat and schedule fields in place, pushes both time fields to
 * Long.MAX_VALUE, and returns the same object so the call can be chained.
 */
package com.torvonix.android.zdclock.defaults;

import com.torvonix.android.zdclock.f.Alarm;

public final class ClockResetter
{
	public static Alarm resetClock(Alarm clock)
	{
		clock.setRepeatType(17);
		clock.setDateText("");
		clock.setEndTime(0L);
		clock.setGap(0L);
		clock.setWeekDays(null);
		clock.setNextTime(Long.MAX_VALUE);
		clock.setLastAlarmTime(Long.MAX_VALUE);

		return clock;
	}
}
