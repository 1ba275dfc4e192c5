package com.torvonix.common.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Solar to lunar dates, leap months, the range's ends and solar terms, on dates whose answer is
 * known.
 */
@RunWith(RobolectricTestRunner.class)
public class ChineseCalendarTest {

    private static void assertLunar(int year, int month0, int day, int lunarYear, int lunarMonth, int lunarDay) {
        ChineseCalendar c = new ChineseCalendar(year, month0, day);
        String date = year + "-" + (month0 + 1) + "-" + day;
        assertEquals(date, lunarYear, c.get(801));
        assertEquals(date, lunarMonth, c.get(802));
        assertEquals(date, lunarDay, c.get(803));
    }

    /** The same date by ICU's Chinese calendar, month negative when leap. */
    private static void assertAsIcu(int year, int month0, int day) {
        android.icu.util.ChineseCalendar icu = new android.icu.util.ChineseCalendar();
        icu.set(year, month0, day);
        icu.setTimeInMillis(new java.util.GregorianCalendar(year, month0, day, 12, 0).getTimeInMillis());
        int month = icu.get(android.icu.util.ChineseCalendar.MONTH) + 1;
        if (icu.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1) {
            month = -month;
        }
        int lunarYear = icu.get(android.icu.util.ChineseCalendar.EXTENDED_YEAR) - 2637;
        assertLunar(year, month0, day, lunarYear, month, icu.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH));
    }

    @Test
    public void convertsSolarDatesToLunarDates() {
        // Spring Festivals: day one of the first month.
        assertLunar(2000, Calendar.FEBRUARY, 5, 2000, 1, 1);
        assertLunar(2023, Calendar.JANUARY, 22, 2023, 1, 1);
        // The eve belongs to the year before: the last day of its twelfth month.
        assertLunar(2023, Calendar.JANUARY, 21, 2022, 12, 30);
        assertLunar(2025, Calendar.JANUARY, 28, 2024, 12, 29);
        assertLunar(2025, Calendar.JANUARY, 29, 2025, 1, 1);
        // Leap months: 2020 repeats the fourth month, 2023 the second.
        assertLunar(2020, Calendar.MAY, 23, 2020, -4, 1);
        assertLunar(2023, Calendar.MARCH, 22, 2023, -2, 1);
        assertEquals(4, ChineseCalendar.getLeapMonth(2020) < 0 ? -ChineseCalendar.getLeapMonth(2020) : ChineseCalendar.getLeapMonth(2020));
        assertEquals(0, ChineseCalendar.getLeapMonth(2024));
        // The range's ends and a date between, as ICU's Chinese calendar gives them.
        assertAsIcu(1902, Calendar.FEBRUARY, 1);
        assertAsIcu(2035, Calendar.DECEMBER, 31);
        assertAsIcu(1985, Calendar.OCTOBER, 1);
        // A lunar date back to its solar date.
        ChineseCalendar midAutumn = new ChineseCalendar(true, 2024, 8, 15);
        assertEquals(2024, midAutumn.get(Calendar.YEAR));
        assertEquals(Calendar.SEPTEMBER, midAutumn.get(Calendar.MONTH));
        assertEquals(17, midAutumn.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void givesTheDayOfEachMonthsFirstSolarTerm() {
        // Qingming 2024-04-04, the beginning of spring 2024-02-04, the beginning of winter 2023-11-08.
        assertEquals(4, ChineseCalendar.getJieQiDay(2024, Calendar.APRIL));
        assertEquals(4, ChineseCalendar.getJieQiDay(2024, Calendar.FEBRUARY));
        assertEquals(8, ChineseCalendar.getJieQiDay(2023, Calendar.NOVEMBER));
    }
}
