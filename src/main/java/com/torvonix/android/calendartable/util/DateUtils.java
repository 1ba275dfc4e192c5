/*
 * Static calendar arithmetic built on Calendar, GregorianCalendar and Android's Time. Months are
 * zero-based, as in Calendar, and the month-length lookups pass month + 1 to LunarCalendar.
 * Several methods end with getTimeInMillis(), which makes Calendar resolve pending set() calls so
 * that later get() and add() calls see consistent fields.
 */
package com.torvonix.android.calendartable.util;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class DateUtils {
	public static String timeZoneId = "UTC";
	
	/**
	 * Zone used by getFirstOfMonth; createNoonCalendar uses the device default zone instead.
	 */
	public static TimeZone utcZone = TimeZone.getTimeZone("UTC");

	
	public static int daysInYear(int year) {
		// Gregorian leap rule: 2024 and 2000 give 366, while 1900 and 2023 give 365.
		return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0) ? 366 : 365;
	}
	
	public static int daysInMonth(final int year, final int month) {			
		return LunarCalendar.daysInMonth(year, month + 1);
	}
	
	/**
	 * Whole days from month's date to selDate, negative when selDate is earlier; both dates are
	 * rebuilt at midnight GMT, so time of day and zone are ignored. Example: Jan 30 to Feb 2 gives
	 * 3.
	 */
	public static int daysBetween(Calendar month, Calendar selDate) {
		int sy = month.get(Calendar.YEAR);
		int sm = month.get(Calendar.MONTH);
		int sd = month.get(Calendar.DAY_OF_MONTH);
		int ey = selDate.get(Calendar.YEAR);
		int em = selDate.get(Calendar.MONTH);
		int ed = selDate.get(Calendar.DAY_OF_MONTH);
		Time start = new Time("GMT");
		start.set(sd, sm, sy);
		start.normalize(true);
		Time end = new Time("GMT");
		end.set(ed, em, ey);
		end.normalize(true);
		
		return Time.getJulianDay(end.toMillis(false), 0) - Time.getJulianDay(start.toMillis(false), 0);
	}
	
	public static String formatDate(Date date, String s) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(s);
		return simpleDateFormat.format(date);
	}

	/**
	 * Start of the week holding the 1st, at noon in the default zone; fields 7 and 5 are
	 * Calendar.DAY_OF_WEEK and Calendar.DATE. Example: with the 1st on a Wednesday and a Sunday
	 * week start, the result is the Sunday three days earlier.
	 */
	public static synchronized Calendar getFirstDayOfWeekCalendar(int year, int month, int firstDayOfWeek) {
		GregorianCalendar calendar = createNoonCalendar(year, month, 1);
		calendar.setFirstDayOfWeek(firstDayOfWeek);
		calendar.getTimeInMillis();
		if (calendar.get(7) != firstDayOfWeek) {
			calendar.add(5, -1);
			calendar.set(7, firstDayOfWeek);
			calendar.getTimeInMillis();
		}
		return calendar;
	}
	
	public static void setToNoon(final Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 12);
		cal.getTimeInMillis();
	}
	
	public static Calendar getFirstOfMonth(int year, int month) {
		Calendar cal = new GregorianCalendar(utcZone);
		cal.set(year, month, 1);
		setToMidnight(cal);
		return cal;
	}
	
	public static GregorianCalendar createNoonCalendar(int year, int month,
			int day) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, day);
		cal.set(Calendar.HOUR_OF_DAY, 12);
		cal.getTimeInMillis();
		return cal;
	}

	public static void setToMidnight(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.getTimeInMillis();
	}
	
	/**
	 * Clamps into 1..month length: 0 or a negative day gives 1, and 31 in a 30-day month gives 30.
	 */
	public static int clampDay(int year, int month, int day) {
		if (day <= 0) {
			return 1;
		}
		int limit = LunarCalendar.daysInMonth(year, month + 1);
		if (day > limit) {
			day = limit;
		}
		return day;
	}
}
