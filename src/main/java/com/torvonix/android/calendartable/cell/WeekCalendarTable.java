/*
 * A one-week CalendarTable. It moves the grid start back to the configured first weekday and,
 * after the base populate, flags each of its 7 cells by where the cell lies relative to the
 * selected date's month. Cells before that month get 8, cells after it get 16, cells inside it get
 * 4, and every cell gets 128.
 */
package com.torvonix.android.calendartable.cell;

import android.content.Context;

import com.torvonix.android.calendartable.util.DateUtils;

import java.util.Calendar;
import java.util.List;

public final class WeekCalendarTable extends CalendarTable {

    public WeekCalendarTable() {
        super(1);
    }

    private static void markInactive(CalendarDay calendarDay) {
        calendarDay.addFlag(4);
        calendarDay.addFlag(128);
    }

    @Override
    protected final Calendar alignToWeekStart(Calendar calendar) {
        // Builds a new calendar from the date fields through DateUtils.createNoonCalendar, so the
        // argument itself is not moved.
        Calendar calendar1 = DateUtils.createNoonCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        calendar1.setFirstDayOfWeek(getFirstDayOfWeek());
        calendar1.getTimeInMillis();
        int delta = calendar1.get(Calendar.DAY_OF_WEEK) - getFirstDayOfWeek();
        // Wraps a negative gap into 0..6. Example: with first day 2 (Monday) and a Sunday (1),
        // delta = -1 + 7 = 6, and the date steps back six days to Monday.
        if(delta < 0)
            delta += 7;
        calendar1.add(Calendar.DAY_OF_MONTH, -delta);
        return calendar1;
    }

    @Override
    public final void populate(Context context)
    {
        super.populate(context);
        List list = getDays();
        Calendar calendar = getSelectedDate();
        Calendar firstDateOfMonth = DateUtils.createNoonCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        // startIndex > 0 means the month begins partway through this week. An index of 0 means the
        // week starts on the 1st, which is handled by the else branch.
        int startIndex = indexOf(firstDateOfMonth);
        if(startIndex > 0) {
            for(int i = 0; i < startIndex; i++) {
                CalendarDay calendarDay = (CalendarDay)list.get(i);
                calendarDay.addFlag(8);
                calendarDay.addFlag(128);
            }

            for(int i = startIndex; i < list.size(); i++)
                markInactive((CalendarDay)list.get(i));

        } else {
            // The same calendar is reused for the month's last day; getActualMaximum returns 28 to
            // 31.
            firstDateOfMonth.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            int endIndex = indexOf(firstDateOfMonth);
            // If neither end of the month falls in this week, the whole week lies inside the
            // month.
            if(endIndex >= 0) {
                for(int i = 0; i <= endIndex; i++)
                    markInactive((CalendarDay)list.get(i));

                for(int i = endIndex + 1; i < list.size(); i++) {
                    CalendarDay calendarDay1 = (CalendarDay)list.get(i);
                    calendarDay1.addFlag(16);
                    calendarDay1.addFlag(128);
                }

            } else {
                for(int i = 0; i < list.size(); i++)
                    markInactive((CalendarDay)list.get(i));

            }
        }
    }
}
