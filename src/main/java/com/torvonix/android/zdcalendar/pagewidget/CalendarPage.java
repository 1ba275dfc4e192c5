/*
 * Wraps a ChineseCalendar as one almanac page and steps between neighbouring days. It orders pages
 * by year, month and day only, and wraps from the last page to the first and back.
 */
package com.torvonix.android.zdcalendar.pagewidget;

import com.torvonix.common.util.ChineseCalendar;

public final class CalendarPage implements Comparable {
	public static final CalendarPage maxPage;
	public static final CalendarPage minPage;

	public ChineseCalendar date;
	
	static {
		minPage = new CalendarPage(AlmanacPageWidget.minDate);
		maxPage = new CalendarPage(AlmanacPageWidget.maxDate);
	}
	
	CalendarPage(final ChineseCalendar cd) {
		date = cd;
	}

	/**
	 * Month index 0–11 times 31 plus day 1–31 spans 1 to 372, so the last day of a year (offset
	 * 372) still sorts below the first day of the next year, whose base is 372 higher (offset 1).
	 */
	private int compareDate(final CalendarPage othPage) {
		// Comparison key is YEAR*372 + MONTH*31 + DATE. For 2012-03-05 that is 2012*372 + 2*31 +
		// 5.
		long thizVal = date.get(1) * 372 + date.get(2) * 31
				+ date.get(5);
		long othVal = othPage.date.get(1) * 372
				+ othPage.date.get(2) * 31
				+ othPage.date.get(5);
		return thizVal > othVal ? 1
				: thizVal != othVal ? -1 : 0;
	}

	/**
	 * The bound checks use this page's date, not srcPage's; callers pass the same page for both.
	 * Past either bound, it returns the shared static minPage or maxPage instead of a new copy.
	 */
	final CalendarPage stepDate(final CalendarPage srcPage,
			  				    final int step) {
		ChineseCalendar tempCal = new ChineseCalendar(srcPage.date);
		CalendarPage newPage;
		if (step == -1) {
			if (compareDate(minPage) > 0) {
				tempCal.add(5, -1);
				newPage = new CalendarPage(tempCal);
			} else {
				newPage = maxPage;
			}
		} else if (step == 1) {
			if (compareDate(maxPage) < 0) {
				tempCal.add(5, 1);
				newPage = new CalendarPage(tempCal);
			} else {
				newPage = minPage;
			}
		} else {
			// Any step other than -1 or 1 returns a new page with a copy of the same date.
			newPage = new CalendarPage(tempCal);
		}
		return newPage;
	}

	@Override
	public final int compareTo(final Object obj) {
		return compareDate((CalendarPage) obj);
	}
}
