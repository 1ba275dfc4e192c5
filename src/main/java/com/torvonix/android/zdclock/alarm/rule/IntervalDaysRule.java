/*
 * Finds the next trigger for alarms that repeat every N days, where N is repeatInterval. Cycles
 * begin at the midnight of an anchor date, taken from dateText when it is set and from the base
 * time otherwise. Each weekDays entry is a millisecond offset inside a cycle, and the result is
 * the first offset after the start time, or the next cycle's first offset.
 */
package com.torvonix.android.zdclock.alarm.rule;

import com.torvonix.android.zdclock.alarm.Alarm;
import com.torvonix.android.zdclock.alarm.ClockDataException;
import com.torvonix.android.zdclock.util.ApiParams;
import com.torvonix.common.util.LunarFormatter;
import com.torvonix.common.util.NetworkException;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 按天间隔设置闹钟规则的计算
 * 
 */
public class IntervalDaysRule extends RuleBase {

	@Override
	public final Long getPeriodValue(Alarm alarm) {
		return null;
	}

	@Override
	public long computeNextTime(Alarm alarm) throws NetworkException,
			ClockDataException {
		if (alarm == null) {
			return 0;
		}

		List weekdays = alarm.getWeekDays();
		requireNonEmpty(weekdays);

		Calendar baseCal = Calendar.getInstance();
		long baseTime = 0;
		String dateText = alarm.getDateText();
		// A dateText that LunarFormatter cannot parse leaves the anchor at epoch zero.
		if (ApiParams.isNonEmpty(dateText)) {
			Calendar date = LunarFormatter.parseCalendar(dateText);
			baseTime = date != null ? date.getTimeInMillis() : 0;
		} else {
			baseTime = alarm.getBaseTime();
		}

		baseCal.setTimeInMillis(baseTime);
		baseCal.set(Calendar.HOUR_OF_DAY, 0);
		baseCal.set(Calendar.MINUTE, 0);
		baseCal.set(Calendar.SECOND, 0);
		baseCal.clear(Calendar.MILLISECOND);

		long startTime = alarm.getStartTime();

		int daysInterval = alarm.getRepeatInterval();
		if (daysInterval > 0) {
			final long daysInMillis = 1000L * 60L * 60L * 24L * daysInterval;

			long baseTimeInMillis = 0;
			// Steps whole cycles from the anchor; after the subtraction below, baseTimeInMillis is
			// the last cycle start at or before the start time. Example: anchor day 1, N 3, start
			// at noon on day 8: the loop reaches day 10, so the cycle starts on day 7.
			for (int i = 1; baseTimeInMillis < startTime; i++) {
				baseTimeInMillis = baseCal.getTimeInMillis() + daysInMillis * i;
			}
			baseTimeInMillis = baseTimeInMillis - daysInMillis;
			if (baseTimeInMillis + (Long) weekdays.get(weekdays.size() - 1) <= startTime) {
				// 本周期内的时间都已过去,取下一个周期的第一个时间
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
		} else {
			// A zero or negative interval is rejected as bad data.
			throw new ClockDataException();
		}

		return 0;
	}
}
