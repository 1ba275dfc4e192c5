/*
 * Finds the next daily trigger. Each weekDays entry is a millisecond offset from local midnight,
 * and the code expects them in ascending order. The result is the first offset after the start
 * time, or the next day's first offset. getPeriodValue gives the base time's hour of day.
 */
package com.torvonix.android.zdclock.alarm.rule;

import com.torvonix.android.zdclock.alarm.Alarm;
import com.torvonix.android.zdclock.alarm.ClockDataException;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 每日闹钟规则计算，比如每天10点触发闹钟
 * 
 */
public final class DailyRule extends RuleBase {

	@Override
	public final Long getPeriodValue(Alarm alarm) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(alarm.getBaseTime());
		return (long) calendar.get(Calendar.HOUR_OF_DAY);
	}

	@Override
	public final long computeNextTime(Alarm alarm) throws ClockDataException {
		if (alarm == null) {
			return 0;
		}

		List weekdays = alarm.getWeekDays();

		requireNonEmpty(weekdays);

		Calendar baseCal = Calendar.getInstance();
		baseCal.setTimeInMillis(alarm.getStartTime());
		baseCal.set(Calendar.HOUR_OF_DAY, 0);
		baseCal.set(Calendar.MINUTE, 0);
		baseCal.set(Calendar.SECOND, 0);
		baseCal.clear(Calendar.MILLISECOND);

		long startTime = alarm.getStartTime();

		final long daysInMillis = 1000L * 60L * 60L * 24L;

		int i = 1;
		long baseTimeInMillis = 0;
		// Adds whole days to the start day's midnight until the start time is reached; taking one
		// day back afterwards gives the midnight at or before the start. Example: a start at 14:00
		// yields midnight of that same day.
		while (baseTimeInMillis < startTime) {
			baseTimeInMillis = baseCal.getTimeInMillis() + daysInMillis * i;
			i++;
		}

		baseTimeInMillis = baseTimeInMillis - daysInMillis;
		// Example: offsets 8h and 20h with a start at 21:00: the last offset has passed, so 08:00
		// on the next day is returned.
		if (baseTimeInMillis + (Long) weekdays.get(weekdays.size() - 1) <= startTime) {
			// 当天的时间都已过去,取第二天的第一个时间
			return baseTimeInMillis + daysInMillis + (Long) weekdays.get(0);

		} else {
			for (Iterator iter = weekdays.iterator(); iter.hasNext();) {
				Long weekday = (Long) iter.next();
				final long nextTime = baseTimeInMillis + weekday;
				if (nextTime > startTime) {
					return nextTime;
				}
			}
		}

		return 0;
	}
}
