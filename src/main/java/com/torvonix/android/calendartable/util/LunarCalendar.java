package com.torvonix.android.calendartable.util;

import com.torvonix.common.util.ChineseCalendar;

/**
 * Walks Gregorian days and gives the lunar date of each. Set a Gregorian date (setDate or
 * setSolarDate, 1-based month), convert it (compute or toLunar), load the month (prepare or
 * initMonth), then step a day at a time (next or nextDay). The lunar date is in year, month and
 * day, and the same in eraYear, lunarMonth and lunarDay: the year counted in the Chinese era
 * (lunar year + 2697), the month negative for a leap month. The tables are ChineseCalendar's.
 */
public class LunarCalendar {
	public int year;
	public int month;
	public int day;
	public int eraYear;
	public int lunarMonth;
	public int lunarDay;

	private int solarYear;
	private int solarMonth;
	private int solarDay;
	// Length of the current lunar month, set by prepare.
	private int monthDays;

	/**
	 * Days in a Gregorian month; month is 1-based.
	 */
	public static int daysInMonth(int year, int month) {
		if (month == 2) {
			return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
		}
		return month == 4 || month == 6 || month == 9 || month == 11 ? 30 : 31;
	}

	/**
	 * Days in the ordinary lunar month of a year counted in the Chinese era.
	 */
	public static int lastMonthDay(int eraYear, int month) {
		return ChineseCalendar.getMonthDays(eraYear - 2697, month);
	}

	/**
	 * Days in the leap month that follows month in the lunar year, or 0 when that year has no such
	 * leap month.
	 */
	public static int leapMonthDays(int year, int month) {
		if (ChineseCalendar.getLeapMonth(year) != -month) {
			return 0;
		}
		return ChineseCalendar.getMonthDays(year, -month);
	}

	/**
	 * Days in the ordinary lunar month of the lunar year.
	 */
	public static int normalMonthDays(int year, int month) {
		return ChineseCalendar.getMonthDays(year, month);
	}

	public void setDate(int year, int month, int day) {
		solarYear = year;
		solarMonth = month;
		solarDay = day;
	}

	public void setSolarDate(int year, int month, int day) {
		setDate(year, month, day);
	}

	public void compute() {
		int[] lunar = ChineseCalendar.toLunar(solarYear, solarMonth - 1, solarDay);
		store(lunar[0] + 2697, lunar[1], lunar[2]);
	}

	public void toLunar() {
		compute();
	}

	public void prepare() {
		monthDays = ChineseCalendar.getMonthDays(year - 2697, month);
	}

	public void initMonth() {
		prepare();
	}

	/**
	 * One day on, in both calendars.
	 */
	public void next() {
		solarDay++;
		if (solarDay > daysInMonth(solarYear, solarMonth)) {
			solarDay = 1;
			solarMonth++;
			if (solarMonth > 12) {
				solarMonth = 1;
				solarYear++;
			}
		}

		if (day < monthDays) {
			store(year, month, day + 1);
			return;
		}
		int nextYear = year;
		int nextMonth;
		if (month > 0 && ChineseCalendar.getLeapMonth(year - 2697) == -month) {
			nextMonth = -month;
		} else {
			nextMonth = Math.abs(month) + 1;
			if (nextMonth > 12) {
				nextMonth = 1;
				nextYear++;
			}
		}
		store(nextYear, nextMonth, 1);
		prepare();
	}

	public void nextDay() {
		next();
	}

	private void store(int eraYear, int month, int day) {
		this.year = eraYear;
		this.month = month;
		this.day = day;
		this.eraYear = eraYear;
		this.lunarMonth = month;
		this.lunarDay = day;
	}
}
