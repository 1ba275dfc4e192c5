package com.torvonix.android.calendartable.cell;

import android.content.Context;

import com.torvonix.android.calendartable.exception.CalendarLoadException;
import com.torvonix.android.calendartable.util.DateUtils;

import java.util.Calendar;
import java.util.List;

/**
 * Grid for one month. Year and month are recorded in setDate before the base class runs, and
 * populate uses them.
 */
public final class MonthCellLayout extends CalendarTable {
	
	private int year;
	private int month;
	
	public MonthCellLayout() {
		super(6);
		updateToday();
	}
	
	@Override
	protected final Calendar alignToWeekStart(Calendar calendar) {
		Calendar first = DateUtils.getFirstDayOfWeekCalendar(
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				getFirstDayOfWeek()
		);
		applyFirstDayOfWeek(new Calendar[] { first });
		
		return first;
	}
	
	@Override
	public final void populate(Context ctx) {
		super.populate(ctx);
		
		Calendar cal = DateUtils.createNoonCalendar(year, month, 1);
		int startIndex = indexOf(cal);
		// Moves to the month's real last day, e.g. 29 for February 2024 and 31 for March.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		// recompute the calendar fields after the change
		cal.getTimeInMillis();
		int endIndex = indexOf(cal);
		
		// Cells before the 1st get flag 8, the month's own days get 4, and later cells get 16.
		// Flag 128 is set only on the month's own days and cleared on all others.
		final List days = getDays();
		CalendarDay day;
		// days of the previous month
		for (int i = 0; i < startIndex; i++) {
			day = (CalendarDay) days.get(i);
			day.addFlag(8);
			day.removeFlag(128);
		}
		// days of this month
		int i = startIndex;
		for (; i <= endIndex; i++) {
			day = (CalendarDay) days.get(i);
			day.addFlag(4);
			day.addFlag(128);
		}
		// days of the next month
		for (i = endIndex + 1; i < days.size(); i++) {
			day = (CalendarDay) days.get(i);
			day.addFlag(16);
			day.removeFlag(128);
		}
	}
	
	@Override
	public final void setDate(Context ctx, Calendar calendar)
			throws CalendarLoadException {
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		
		super.setDate(ctx, calendar);
	}
}
