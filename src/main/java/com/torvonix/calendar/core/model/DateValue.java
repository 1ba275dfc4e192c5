package com.torvonix.calendar.core.model;

/**
 * A plain solar date. The month is 0-based, as in java.util.Calendar.
 */
public class DateValue {
    public int year;
    public int month;
    public int day;

    public DateValue(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
