package com.torvonix.common.util;

import com.torvonix.lib.common.util.LunarParseException;

import java.util.Calendar;

/**
 * Lunar dates as the alarm rules keep them: the text "yyyyMMdd" with a 0-based month, e.g.
 * "20240704" for the fourth day of the eighth lunar month of 2024, and int arrays {year, month,
 * day} with the same 0-based month. A leap month counts as the month it repeats. Year 1000 marks a
 * date without a year.
 */
public final class LunarFormatter {

	private LunarFormatter() {
	}

	/**
	 * {year, month, day} of a text, or null when it is not eight digits.
	 */
	public static int[] parseDate(String text) {
		if (text == null || text.length() != 8) {
			return null;
		}
		for (int i = 0; i < 8; i++) {
			if (!Character.isDigit(text.charAt(i))) {
				return null;
			}
		}
		return new int[] { Integer.parseInt(text.substring(0, 4)),
				Integer.parseInt(text.substring(4, 6)), Integer.parseInt(text.substring(6, 8)) };
	}

	/**
	 * The Gregorian day of a lunar text at midnight, or null when the text cannot be read.
	 */
	public static Calendar parseCalendar(String text) {
		int[] date = parseDate(text);
		return date == null ? null : toCalendar(date[0], date[1], date[2]);
	}

	public static Calendar toCalendar(String text) throws LunarParseException {
		Calendar calendar = parseCalendar(text);
		if (calendar == null) {
			throw new LunarParseException(text);
		}
		return calendar;
	}

	/**
	 * The Gregorian day of a lunar date at midnight. A day past the end of the month runs on into
	 * the next month.
	 */
	public static Calendar toCalendar(int year, int month, int day) {
		int[] solar = ChineseCalendar.toSolar(year, month + 1, day);
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(solar[0], solar[1], solar[2]);
		return calendar;
	}

	/**
	 * The Gregorian date of a lunar date, as text in the same yyyyMMdd form.
	 */
	public static String convertDate(int year, int month, int day) {
		int[] solar = ChineseCalendar.toSolar(year, month + 1, day);
		return solar[0] + TimeFormat.format(solar[1]) + TimeFormat.format(solar[2]);
	}

	/**
	 * {year, month, day} of the lunar date on which an instant falls.
	 */
	public static int[] toDateParts(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		int[] lunar = ChineseCalendar.toLunar(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		return new int[] { lunar[0], Math.abs(lunar[1]) - 1, lunar[2] };
	}

	/**
	 * The lunar year in which an instant falls.
	 */
	public static int getYear(long millis) {
		return toDateParts(millis)[0];
	}

	/**
	 * Lunar month and day of a calendar's day, as names, e.g. 四月初五.
	 */
	public static String format(Calendar calendar) {
		return new ChineseCalendar(calendar).formatLunarDate();
	}
}
