/*
 * Computes the next yearly alarm in one of the chosen months, on the base time's day and clock
 * time or, with date text, on the parsed lunar day. Both branches walk the months of one year in
 * stored order, return the first time after the start, and otherwise move to the next year. Days
 * past a month's end are capped at its last day, and getPeriodValue reports the month the alarm is
 * tied to.
 */
package com.torvonix.android.zdclock.alarm.rule;

import com.torvonix.android.zdclock.alarm.Alarm;
import com.torvonix.android.zdclock.util.ApiParams;
import com.torvonix.common.util.ChineseCalendar;
import com.torvonix.common.util.LunarFormatter;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 每年的指定月份<br/>
 * rule_data结构<br/>
 * 月份的集合<br/>
 * 支持阳历和阴历
 */
public final class YearMonthRule extends RuleBase {

	@Override
	public final Long getPeriodValue(Alarm alarm) {
		Long month;
		String dateText = alarm.getDateText();
		if (ApiParams.isNonEmpty(dateText)) {
			int[] lunarDate = LunarFormatter.parseDate(dateText);
			month = Long.valueOf(lunarDate[1]);
		} else {
			Calendar baseCalendar = Calendar.getInstance();
			baseCalendar.setTimeInMillis(alarm.getBaseTime());
			month = Long.valueOf(baseCalendar.get(Calendar.MONTH));
		}
		return month;
	}

	@Override
	public final long computeNextTime(Alarm alarm) {
		if (alarm == null)
			return 0;

		//月份集合 该集合中的日期都已经做过排序处理
		List<Long> months = alarm.getWeekDays();
		if (months == null || months.isEmpty()) {
			return 0;
		}

		long startTime = alarm.getStartTime();
		long baseTime = alarm.getBaseTime();
		String lunarDateStr = alarm.getDateText();
		
		Calendar baseCalendar = Calendar.getInstance();
		baseCalendar.setTimeInMillis(baseTime);
		int day = baseCalendar.get(Calendar.DAY_OF_MONTH);
		int hour = baseCalendar.get(Calendar.HOUR_OF_DAY);
		int minute = baseCalendar.get(Calendar.MINUTE);

		int year = baseCalendar.get(Calendar.YEAR);
		baseCalendar.clear(Calendar.MILLISECOND);

		// A base year of 1000 or less is replaced by the current year, in lunar terms when date
		// text is present.
		if (year <= 1000) {
			Calendar nowCalendar = Calendar.getInstance();
			year = nowCalendar.get(Calendar.YEAR);
			if (lunarDateStr != null && !lunarDateStr.equals("")) {
				year = LunarFormatter.getYear(nowCalendar.getTimeInMillis());
			}
		}

		if (lunarDateStr != null && !lunarDateStr.equals("")) {//支持阴历
			int lunarDate = LunarFormatter.parseDate(lunarDateStr)[2];//阴历日期

			// The lunar search starts at the start time's lunar year, but no later than year.
			int tempYear = LunarFormatter.getYear(alarm.getStartTime());
			if (tempYear >= year) {
				tempYear = year;
			}

			while (true) {
				Iterator<Long> monthsIter = months.iterator();	//月份
				while (monthsIter.hasNext()) {
					long month = monthsIter.next().longValue();

					// getMonthDays receives the month 1-based, while toCalendar gets the stored
					// value as is.
					int lastDayOfMonth = ChineseCalendar.getMonthDays(tempYear,
							(int) month + 1);

					int dayOfMonth = lunarDate;
					if (dayOfMonth > lastDayOfMonth) {
						dayOfMonth = lastDayOfMonth;
					}

					Calendar lunarCalendar = LunarFormatter.toCalendar(
							tempYear, (int) month, dayOfMonth);

					lunarCalendar.set(Calendar.HOUR_OF_DAY, hour);
					lunarCalendar.set(Calendar.MINUTE, minute);

					lunarCalendar.clear(Calendar.MILLISECOND);

					long nextAlarmTime = lunarCalendar.getTimeInMillis();

					if (nextAlarmTime > startTime) {
						return nextAlarmTime;
					}
				}
				++tempYear;
			}
		} else {//不支持阴历
			// Unlike the lunar branch, a base time still after the start is returned directly.
			if (baseTime > startTime) {
				return baseTime;
			}

			while (true) {
				Iterator<Long> monthsIter = months.iterator();	//月份
				while (monthsIter.hasNext()) {
					long month = monthsIter.next().longValue();

					// Setting day 1 first measures the target month's length and avoids overflow;
					// a base day of 31 in a 28-day February becomes the 28th.
					baseCalendar.set(year, (int) month, 1, hour, minute);

					int lastDayOfMonth = baseCalendar
							.getActualMaximum(Calendar.DAY_OF_MONTH);

					if (day > lastDayOfMonth) {
						baseCalendar.set(Calendar.DAY_OF_MONTH, lastDayOfMonth);
					} else {
						baseCalendar.set(Calendar.DAY_OF_MONTH, day);
					}

					long nextAlarmTime = baseCalendar.getTimeInMillis();

					if (nextAlarmTime > startTime) {
						return nextAlarmTime;
					}

				}
				++year;
			}
		}
	}
}
