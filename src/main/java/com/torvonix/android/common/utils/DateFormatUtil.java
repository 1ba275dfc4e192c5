package com.torvonix.android.common.utils;

import android.content.Context;

import com.torvonix.android.zdcalendarinter.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and time-of-day helpers in the default time zone.
 */
public final class DateFormatUtil {

    private DateFormatUtil() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    private static Calendar startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * [0] is the end of today (the next midnight), [1] its start.
     */
    public static long[] getDayBounds() {
        Calendar c = startOfDay(System.currentTimeMillis());
        long start = c.getTimeInMillis();
        c.add(Calendar.DATE, 1);
        return new long[] { c.getTimeInMillis(), start };
    }

    public static long[] getTimeBounds() {
        return getDayBounds();
    }

    /**
     * Milliseconds since the midnight that begins the day of the time.
     */
    public static long getTimeOfDay(long time) {
        return time - startOfDay(time).getTimeInMillis();
    }

    public static boolean isSameDay(long time1, long time2) {
        return startOfDay(time1).getTimeInMillis() == startOfDay(time2).getTimeInMillis();
    }

    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    public static boolean isYesterday(long time) {
        Calendar yesterday = startOfDay(System.currentTimeMillis());
        yesterday.add(Calendar.DATE, -1);
        return isSameDay(time, yesterday.getTimeInMillis());
    }

    public static boolean isBeforeToday(long time) {
        return time < startOfDay(System.currentTimeMillis()).getTimeInMillis();
    }

    /**
     * 0 when h1:m1 is later than h2:m2, 1 when they are equal, 2 when it is earlier.
     */
    public static int compareTime(int h1, int m1, int h2, int m2) {
        int t1 = h1 * 60 + m1;
        int t2 = h2 * 60 + m2;
        if (t1 > t2) {
            return 0;
        }
        return t1 == t2 ? 1 : 2;
    }

    public static boolean isAfter(int h1, int m1, int h2, int m2) {
        return compareTime(h1, m1, h2, m2) == 0;
    }

    /**
     * Which occurrence of its weekday in the month the day is: 1 for days 1-7, 2 for 8-14...
     */
    public static int getWeekOfMonth(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return (c.get(Calendar.DATE) - 1) / 7 + 1;
    }

    /**
     * The occurrence number of the last day of the month with the same weekday as the time.
     */
    public static int getLastWeekOfMonth(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int day = c.get(Calendar.DATE);
        int lastDay = c.getActualMaximum(Calendar.DATE);
        return (day - 1) / 7 + 1 + (lastDay - day) / 7;
    }

    /**
     * Year, month (1-12), day, hour, minute and second of the time.
     */
    public static int[] toDateFields(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND) };
    }

    /**
     * The weekday's name; dayOfWeek is Calendar.DAY_OF_WEEK (1 is Sunday).
     */
    public static String getWeekdayName(Context context, int dayOfWeek) {
        return context.getResources().getStringArray(R.array.days_of_week)[dayOfWeek - 1];
    }

    public static String getWeekName(Context context, int dayOfWeek) {
        return context.getResources().getStringArray(R.array.weekname)[dayOfWeek - 1];
    }

    /**
     * The status a newly added alarm is stored with: live (0), the value the clock queries read.
     * Interval alarms (special types) are stored live too.
     */
    public static int normalStatus() {
        return 0;
    }

    public static int specialStatus() {
        return 0;
    }
}
