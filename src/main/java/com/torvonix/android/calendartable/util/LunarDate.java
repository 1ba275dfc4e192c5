package com.torvonix.android.calendartable.util;

import android.content.Context;

import com.torvonix.common.util.ChineseCalendar;

/**
 * A Chinese lunar date: the lunar year (2024 for the year that starts on 2024-02-10), the month
 * 1..12, negative for a leap month, and the day 1..30. The tables are ChineseCalendar's.
 */
public class LunarDate implements Cloneable {
	public int year;
	public int month;
	public int day;

	/**
	 * The lunar date of a Gregorian date; month is 0-based as in SimpleDate.
	 */
	public static LunarDate fromSolar(int year, int month, int day) {
		int[] lunar = ChineseCalendar.toLunar(year, month, day);
		LunarDate date = new LunarDate();
		date.year = lunar[0];
		date.month = lunar[1];
		date.day = lunar[2];
		return date;
	}

	/**
	 * Month name, e.g. 正月 or 闰四月.
	 */
	public String getMonthText(Context context) {
		ChineseCalendar.loadNames(context);
		return ChineseCalendar.getMonthName(month);
	}

	/**
	 * Day name, e.g. 初五.
	 */
	public String getDayText(Context context) {
		ChineseCalendar.loadNames(context);
		return ChineseCalendar.getDayName(day);
	}

	/**
	 * The text under a day in the calendar: the solar term on its day, the month name on the first
	 * day of a month, the day name otherwise.
	 */
	public String getDisplayText(Context context) {
		ChineseCalendar.loadNames(context);
		int[] solar = ChineseCalendar.toSolar(year, month, day);
		int term = ChineseCalendar.getSolarTerm(solar[0], solar[1], solar[2]);
		if (term >= 0) {
			return ChineseCalendar.getSolarTermName(term);
		}
		return day == 1 ? getMonthText(context) : getDayText(context);
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
