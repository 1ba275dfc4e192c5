package com.torvonix.android.calendartable.cell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The month grid of February 2024 in China: where it starts for each first day of week, the
 * lunar dates of its cells, the Spring Festival holiday and the Sunday worked instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MonthCellLayoutTest {

    private static String date(CalendarDay day) {
        return day.date.get(Calendar.YEAR) + "-" + (day.date.get(Calendar.MONTH) + 1) + "-" + day.date.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void laysOutTheMonthFromTheFirstDayOfWeek() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MonthCellLayout grid = new MonthCellLayout();
        grid.setFirstDayOfWeek(Calendar.SUNDAY);
        grid.setDate(context, new GregorianCalendar(2024, Calendar.FEBRUARY, 10));
        // 2024-02-01 is a Thursday: a Sunday grid starts on 01-28, a Monday grid on 01-29.
        assertEquals("2024-1-28", date(grid.getDay(0, 0)));
        assertEquals("2024-2-1", date(grid.getDay(0, 4)));
        assertTrue(grid.getDay(0, 0).hasFlag(8));
        assertTrue(grid.getDay(0, 4).hasFlag(4));

        // Row 1, column 6 is Saturday 02-10: the Spring Festival, first day of the first lunar month.
        CalendarDay springFestival = grid.getDay(1, 6);
        assertEquals("2024-2-10", date(springFestival));
        assertEquals(1, springFestival.lunar.month);
        assertEquals(1, springFestival.lunar.day);
        assertEquals("春节", springFestival.getFestivalName());
        assertTrue(springFestival.hasFlag(1));
        assertTrue(springFestival.hasFlag(32));
        // Sunday 02-04 was worked to lengthen the holiday; Sunday 02-25 was a plain day off.
        assertEquals("2024-2-4", date(grid.getDay(1, 0)));
        assertTrue(grid.getDay(1, 0).hasFlag(64));
        assertFalse(grid.getDay(4, 0).hasFlag(64));
        assertFalse(grid.getDay(4, 0).hasFlag(32));

        grid.setFirstDayOfWeek(Calendar.MONDAY);
        grid.setDate(context, new GregorianCalendar(2024, Calendar.FEBRUARY, 10));
        assertEquals("2024-1-29", date(grid.getDay(0, 0)));
        assertEquals("2024-2-10", date(grid.getDay(1, 5)));
    }
}
