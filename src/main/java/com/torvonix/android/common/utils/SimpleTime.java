/*
 * Holds a date with a time of day; fromCalendar copies the Calendar fields unchanged, so the month
 * stays 0-based. Only the date can change after construction, through setDate, while hour and
 * minute stay fixed. Resetting the date of an instance that is already stored therefore changes
 * how it orders.
 */
package com.torvonix.android.common.utils;

import java.util.Calendar;

/**
 * A date with hour and minute, the month 0-based as in Calendar. The fields are taken as given
 * (lunar or solar), and compareTo orders them field by field.
 */
public final class SimpleTime implements Comparable<SimpleTime> {
    private int year;
    private int month;
    private int day;
    private final int hour;
    private final int minute;

    public SimpleTime(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    public static SimpleTime fromCalendar(Calendar calendar) {
        return new SimpleTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE));
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public int compareTo(SimpleTime other) {
        // Fields are compared from year down to minute, and the first difference decides. Example:
        // equal year and month with days 5 and 7 give -1 before hour is read. The result is only
        // -1, 0 or 1, never a subtraction, so it cannot overflow.
        int[] a = { year, month, day, hour, minute };
        int[] b = { other.year, other.month, other.day, other.hour, other.minute };
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return a[i] < b[i] ? -1 : 1;
            }
        }
        return 0;
    }
}
