package com.torvonix.android.calendartable.v2;

import com.torvonix.android.calendartable.util.SimpleDate;

/**
 * One month of a CalendarView: its grid of six rows from gridStart to gridEnd, the ring index of
 * the grid's first row, and the day selected in it.
 */
public final class CalendarDay {
	public int year;
	/** 0-based, as in Calendar. */
	public int month;
	/** year * 12 + month, the encoding of CalendarView's month bounds. */
	public int monthKey;
	/** Rows that hold days of this month. */
	public int weekCount;
	/** Rows of the grid, always 6. */
	public int rowCount;
	/** Index of the grid's first row in CalendarView's ring of rows. */
	public int startPage;
	public SimpleDate gridStart;
	public SimpleDate gridEnd;
	/** Null until a day of this month is selected. */
	public SimpleDate selectedDate;
}
