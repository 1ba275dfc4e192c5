/*
 * One cell of the calendar grid: its Gregorian and lunar dates, its grid position, three festival
 * names and a bit set of state flags that CalendarTable and WeekCalendarTable set and clear.
 */
package com.torvonix.android.calendartable.cell;

import com.torvonix.android.calendartable.util.LunarDate;

import java.util.Calendar;

public final class CalendarDay implements Cloneable {
    public Calendar date;
    public LunarDate lunar;
    public int column;
    public int row;
    public String extraFestival;
    public String lunarFestival;
    public String solarFestival;
    /**
     * Bit set: CalendarTable uses 1 for the selected cell, 2 for today, and 32 and 64 for dates in
     * FestivalUtil's holiday and workday sets; WeekCalendarTable adds 4, 8, 16 and 128.
     */
    public int flags;

    // Lunar festival wins over solar festival, which wins over the extra one.
    public final String getFestivalName() {
        String s = null;
        if (extraFestival != null)
            s = extraFestival;
        if (solarFestival != null)
            s = solarFestival;
        if (lunarFestival != null)
            s = lunarFestival;
        return s;
    }

    public final boolean hasFlag(int flag) {
        // True when any bit of flag is set, so a mask with several bits matches if one of them is
        // on.
        return (flags & flag) > 0;
    }

    public final void clearFlags() {
        flags = 0;
    }

    public final void addFlag(int flag) {
        flags |= flag;
    }

    public final void removeFlag(int flag) {
        flags = flags & ~flag;
    }

    @Override
    public final Object clone() {
        try {
            // date and lunar are cloned too, so the copy does not share them with the grid's cell;
            // both must be non-null or this throws NullPointerException.
            CalendarDay calendarDay = (CalendarDay) super.clone();
            calendarDay.date = (Calendar) date.clone();
            calendarDay.lunar = (LunarDate) lunar.clone();
            return calendarDay;
        } catch (CloneNotSupportedException cloneNotSupportedException) {
            // Unreachable in practice because the class implements Cloneable.
            throw new AssertionError(cloneNotSupportedException);
        }
    }
}
