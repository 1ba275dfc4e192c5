/*
 * Finds the next occurrence of an alarm set on chosen days of the month, in the solar calendar or,
 * when the alarm has date text, the lunar one. computeNextTime reads the base clock time and the
 * start moment, checks whether the start month still holds a chosen day after the start, and
 * otherwise moves to the first chosen day of the following month. The two clampDay helpers cap
 * each day at its month's length. Lunar results are built as a SimpleTime and converted back
 * through LunarFormatter.toCalendar, and getPeriodValue reports the day of month the alarm is tied
 * to.
 */
package com.torvonix.android.zdclock.alarm.rule;

import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.common.utils.SimpleTime;
import com.torvonix.android.zdclock.alarm.Alarm;
import com.torvonix.android.zdclock.alarm.ClockDataException;
import com.torvonix.android.zdclock.util.ApiParams;
import com.torvonix.common.util.ChineseCalendar;
import com.torvonix.common.util.LunarFormatter;

import java.util.Calendar;
import java.util.List;

/**
 * 每月的指定日期<br/>
 * rule_data结构<br/>
 * 以数组方式存储的日期的集合
 */
public final class MonthDayRule extends RuleBase {
	
	/**
	 * Sets the calendar's day of month to day, capped at that month's actual length; for example
	 * day 31 in a 30-day month gives 30.
	 */
	private static void clampDay(Calendar calendar, int day) {
		int lastDayOfMonth = calendar.getActualMaximum(Calendar.DATE);
		if (day > lastDayOfMonth) {
			calendar.set(Calendar.DATE, lastDayOfMonth);
		} else {
			calendar.set(Calendar.DATE, day);
		}
	}
	
	/**
	 * Does the same for lunar fields. ChineseCalendar.getMonthDays takes a 1-based month, so
	 * SimpleTime's 0-based month is passed as month + 1.
	 */
	private static void clampDay(SimpleTime time, int day) {
		int year = time.getYear();
		int month = time.getMonth();
		int lastDayOfMonth = ChineseCalendar.getMonthDays(year, month + 1);
		if (day > lastDayOfMonth) {
			time.setDate(year, month, lastDayOfMonth);
		} else {
			time.setDate(year, month, day);
		}
	}

	@Override
	public final long computeNextTime(Alarm alarm) throws ClockDataException {
		// A null alarm yields 0 rather than an exception.
		if (alarm == null)
			return 0;

		//日期集合 该集合中的日期都已经做过排序处理
		List<Long> weekDays = alarm.getWeekDays();
		String dateText = alarm.getDateText();

		// Guards the first- and last-element lookups below.
		requireNonEmpty(weekDays);

		//基准时间
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(alarm.getBaseTime());
		int baseTimeOfHour = calendar.get(Calendar.HOUR_OF_DAY);
		int baseTimeOfMinute = calendar.get(Calendar.MINUTE);

		//闹钟开始生效的时间戳
		long startTime = alarm.getStartTime();

		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startTime);
		int startMonth = calendar.get(Calendar.MONTH);
		int startDate = calendar.get(Calendar.DATE);
		int startMinute = calendar.get(Calendar.MINUTE);
		int startHour = calendar.get(Calendar.HOUR_OF_DAY);
		int startYear = calendar.get(Calendar.YEAR);
		int lastDayOfStartMonth = calendar.getActualMaximum(Calendar.DATE);

		//最后一个日程日期
		int lastClockDate = weekDays.get(weekDays.size() - 1).intValue();
		int firstClockDate = weekDays.get(0).intValue();

		//最后一个日程于起始日期所在月份相比较
		if (lastClockDate > lastDayOfStartMonth) {
			lastClockDate = lastDayOfStartMonth;
		}

		// With date text present the comparison switches to lunar fields: start year, month and
		// day come from the lunar date of the start time, and both the last chosen day and the
		// start day are capped at the lunar month's length.
		if (dateText != null && !dateText.equals("")) {
			int[] lunarData = LunarFormatter.toDateParts(alarm.getStartTime());

			startYear = lunarData[0];
			startMonth = lunarData[1];
			int startDateOfLunar = lunarData[2];

			//最后一个日程于起始日期所在月份相比较
			int lastDayOfLunarMonth = ChineseCalendar.getMonthDays(startYear,
					startMonth + 1);

			if (lastClockDate > lastDayOfLunarMonth) {
				lastClockDate = lastDayOfLunarMonth;
			}

			startDate = startDateOfLunar > lastDayOfLunarMonth ? lastDayOfLunarMonth : startDateOfLunar;
		}

		SimpleTime simpleTime = null;
		calendar = Calendar.getInstance();
		// The working calendar starts on day 1 of the current month at the base clock time, so
		// later month changes cannot overflow into the next month before the day is clamped.
		calendar.clear(Calendar.SECOND);
		calendar.clear(Calendar.MILLISECOND);
		calendar.set(Calendar.HOUR_OF_DAY, baseTimeOfHour);
		calendar.set(Calendar.MINUTE, baseTimeOfMinute);
		calendar.set(Calendar.DATE, 1);

		// compare feeds the rollover test: a start day after the last chosen day, or equal to it
		// with compare at most 1, moves the search to the next month.
		int compare = DateFormatUtil.compareTime(startHour, startMinute, baseTimeOfHour, baseTimeOfMinute);
		//若开始生效日期找出来的日程小于今天,则从下个月开始寻找
		if (startDate > lastClockDate
				|| (startDate == lastClockDate && compare <= 1)) {
			
			// December (11) wraps to January of the following year.
			if (startMonth == 11) {
				startYear++;
				calendar.set(Calendar.YEAR, startYear);
				calendar.set(Calendar.MONTH, 0);
			} else {
				calendar.set(Calendar.YEAR, startYear);
				calendar.set(Calendar.MONTH, startMonth + 1);
			}

			if (dateText != null && !dateText.equals("")) {
				simpleTime = SimpleTime.fromCalendar(calendar);
				clampDay(simpleTime, firstClockDate);
			} else {
				clampDay(calendar, firstClockDate);
			}
		} else {
			calendar.set(Calendar.YEAR, startYear);
			calendar.set(Calendar.MONTH, startMonth);
			calendar.set(Calendar.DATE, 1);

			// Days are walked in stored order and the first one later than the start wins; if none
			// is, the last day tried stays in place.
			for (Long day : weekDays) {
				if (dateText != null && !dateText.equals("")) {
					simpleTime = SimpleTime.fromCalendar(calendar);
					clampDay(simpleTime, day.intValue());
					int[] lunarData = LunarFormatter.toDateParts(startTime);
					int compareValue = simpleTime.compareTo(new SimpleTime(
							lunarData[0], lunarData[1], lunarData[2],
							startHour, startMinute));
					if (compareValue > 0) {
						break;
					}
				} else {
					clampDay(calendar, day.intValue());

					if (calendar.getTimeInMillis() > startTime) {
						break;
					}
				}
			}
		}

		// In the lunar case the chosen lunar date is converted to a solar calendar and given the
		// base hour and minute.
		if (dateText != null && !dateText.equals("")) {
			Calendar c = LunarFormatter.toCalendar(simpleTime.getYear(),
					simpleTime.getMonth(), simpleTime.getDay());
			c.set(Calendar.HOUR_OF_DAY, baseTimeOfHour);
			c.set(Calendar.MINUTE, baseTimeOfMinute);
			return c.getTimeInMillis();
		}

		return calendar.getTimeInMillis();
	}

	/**
	 * Returns the lunar day parsed from the date text, or else the base time's solar day of month.
	 */
	@Override
	public final Long getPeriodValue(Alarm alarm) {
		Long day;
		String dateText = alarm.getDateText();
		if (ApiParams.isNonEmpty(dateText)) {
			int[] lunarDate = LunarFormatter.parseDate(dateText);
			day = Long.valueOf(lunarDate[2]);
		} else {
			Calendar baseCalendar = Calendar.getInstance();
			baseCalendar.setTimeInMillis(alarm.getBaseTime());
			day = Long.valueOf(baseCalendar.get(Calendar.DAY_OF_MONTH));
		}
		return day;
	}
}
