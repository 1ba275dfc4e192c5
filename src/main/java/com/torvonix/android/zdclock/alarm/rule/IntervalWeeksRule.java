/*
 * Converts a week interval into days (for example, 2 weeks becomes a 14-day cycle) on a copy,
 * leaving the caller's repeatInterval unchanged, and delegates to the day-interval calculation.
 */
package com.torvonix.android.zdclock.alarm.rule;

import com.torvonix.android.zdclock.alarm.Alarm;
import com.torvonix.android.zdclock.alarm.ClockDataException;
import com.torvonix.common.util.NetworkException;

/**
 * 
 * 
 * 按周间隔设置闹钟规则的计算，换算为按天间隔（周数*7）后计算
 */

public final class IntervalWeeksRule extends IntervalDaysRule {

	@Override
	public final long computeNextTime(Alarm alarm) throws NetworkException,
			ClockDataException {
		if (alarm == null) {
			return 0;
		}

		Alarm clonedAlarm = alarm.copy();
		int weeksInterval = alarm.getRepeatInterval();
		clonedAlarm.setRepeatInterval(weeksInterval * 7);
		
		return super.computeNextTime(clonedAlarm);
	}
}
