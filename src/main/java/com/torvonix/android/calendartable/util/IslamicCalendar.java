package com.torvonix.android.calendartable.util;

/**
 * The tabular Islamic calendar: months of 30 and 29 days in turn, the last month 30 days in 11
 * leap years of each 30-year cycle (years 2, 5, 7, 10, 13, 16, 18, 21, 24, 26 and 29). Real
 * observance follows the moon and may differ by a day.
 */
public final class IslamicCalendar {
    /** Julian day number of 1 Muharram 1 AH, 16 July 622 in the Julian calendar. */
    private static final int EPOCH = 1948440;

    /**
     * Converts a Hijri date to the Gregorian calendar.
     * 
     * @param year
     *            Hijri year
     * @param month
     *            Hijri month, 1 to 12
     * @param day
     *            day of the month, 1 to 30
     * @return { day, month (1 to 12), year } of the Gregorian date
     */
    public static int[] fromHijri(int year, int month, int day) {
        // Days before the month: 30, 29, 30, ... e.g. month 3 starts after 59 days. Leap days
        // before the year: (3 + 11 * year) / 30, e.g. 1 for year 2 and 11 for year 30.
        final int jdn = EPOCH - 1 + (year - 1) * 354 + (3 + 11 * year) / 30
                + 29 * (month - 1) + month / 2 + day;
        return fromJulianDay(jdn);
    }

    /**
     * @return { day, month (1 to 12), year } of the Gregorian date of the Julian day number
     */
    private static int[] fromJulianDay(int jdn) {
        // Fliegel and Van Flandern's conversion, in whole numbers.
        int l = jdn + 68569;
        final int n = 4 * l / 146097;
        l = l - (146097 * n + 3) / 4;
        final int i = 4000 * (l + 1) / 1461001;
        l = l - 1461 * i / 4 + 31;
        final int j = 80 * l / 2447;
        final int day = l - 2447 * j / 80;
        l = j / 11;
        final int month = j + 2 - 12 * l;
        final int year = 100 * (n - 49) + i + l;
        return new int[] { day, month, year };
    }
}
