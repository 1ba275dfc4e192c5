/*
 * Shared helpers for the rules: the start and end instants of an alarm's active window, resolved
 * from dateText or timeText when present and from baseTime or endTime otherwise, plus a check that
 * weekDays is not empty. Rules repeat by default.
 */
package com.torvonix.android.zdclock.alarm.rule;

import com.torvonix.android.zdclock.alarm.Alarm;
import com.torvonix.android.zdclock.alarm.ClockDataException;
import com.torvonix.android.zdclock.util.ApiParams;
import com.torvonix.common.util.LunarFormatter;
import com.torvonix.common.util.NetworkException;

import java.util.Calendar;
import java.util.List;

public abstract class RuleBase implements Rule {

	public static long getStartMillis(Alarm alarm) throws NetworkException {
		long startTime = 0;
		String dateText = alarm.getDateText();
		// With dateText, the date comes from LunarFormatter and only the hour and minute come from
		// the base time; seconds keep whatever parseCalendar returned.
		if (ApiParams.isNonEmpty(dateText)) {
			Calendar date = LunarFormatter.parseCalendar(dateText);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(alarm.getBaseTime());
			date.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
			date.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
			startTime = date.getTimeInMillis();
		} else {
			startTime = alarm.getBaseTime();
		}

		return startTime;
	}

	protected static void requireNonEmpty(List weekDays)
			throws ClockDataException {
		// Null and empty are both treated as bad data.
		if (weekDays == null || weekDays.isEmpty()) {
			throw new ClockDataException();
		}
	}

	public static long getEndMillis(Alarm alarm) throws NetworkException {
		long endTime = 0;
		String timeText = alarm.getTimeText();
		if (ApiParams.isNonEmpty(timeText)) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(alarm.getEndTime());

			// Same merge for the end: the date comes from timeText and the hour and minute from
			// endTime. Example: timeText for some day plus an endTime at 18:30 gives 18:30 on that
			// day.
			Calendar date = LunarFormatter.parseCalendar(timeText);
			date.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
			date.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
			endTime = date.getTimeInMillis();
		} else {
			endTime = alarm.getEndTime();
		}

		return endTime;
	}

	@Override
	public boolean isRepeating() {
		return true;
	}
}
