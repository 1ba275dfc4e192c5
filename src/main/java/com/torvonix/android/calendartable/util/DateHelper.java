package com.torvonix.android.calendartable.util;

import com.torvonix.calendar.core.model.DateValue;

/**
 * Helpers for {@link DateValue}.
 */
public final class DateHelper {

    /**
     * Carries a month outside 0..11 into the year and keeps the day inside the month, so
     * (2014, 12, 31) becomes (2015, 0, 31) and (2015, 1, 30) becomes (2015, 1, 28).
     */
    public static void normalize(DateValue date) {
        int month = date.month;
        int year = date.year + month / 12;
        month %= 12;
        if (month < 0) {
            month += 12;
            year--;
        }
        date.year = year;
        date.month = month;
        date.day = DateUtils.clampDay(year, month, date.day);
    }
}
