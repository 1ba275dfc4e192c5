package com.torvonix.android.zdclock.alarm.rule;

import static org.junit.Assert.assertEquals;

import com.torvonix.android.zdclock.f.Alarm;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Next alarm times of each rule family, as the scheduler asks RuleRegistry for them.
 */
@RunWith(RobolectricTestRunner.class)
public class RuleTest {

    private static final long HOUR = 3600000L;

    private static long at(int year, int month0, int day, int hour, int minute) {
        return new GregorianCalendar(year, month0, day, hour, minute).getTimeInMillis();
    }

    private static long next(int rule, Alarm alarm, long start) throws Exception {
        alarm.setStartTime(start);
        return RuleRegistry.getRule(rule).computeNextTime(alarm);
    }

    private static Alarm alarm(long base, Long... values) {
        Alarm alarm = new Alarm();
        alarm.setBaseTime(base);
        alarm.setWeekDays(Arrays.asList(values));
        return alarm;
    }

    @Test
    public void dailyAndWeeklyRules() throws Exception {
        // Daily at 07:00 and 19:00: after 20:00 comes 07:00 the next morning, after 08:00 the 19:00.
        Alarm daily = alarm(at(2024, Calendar.MARCH, 1, 7, 0), 7 * HOUR, 19 * HOUR);
        assertEquals(at(2024, Calendar.MARCH, 11, 7, 0), next(3, daily, at(2024, Calendar.MARCH, 10, 20, 0)));
        assertEquals(at(2024, Calendar.MARCH, 10, 19, 0), next(3, daily, at(2024, Calendar.MARCH, 10, 8, 0)));
        // Mondays and Fridays at 08:00, asked on Wednesday 2024-03-13: Friday; asked Friday at 09:00: Monday.
        Alarm weekly = alarm(at(2024, Calendar.MARCH, 1, 8, 0), (long) Calendar.MONDAY, (long) Calendar.FRIDAY);
        assertEquals(at(2024, Calendar.MARCH, 15, 8, 0), next(2, weekly, at(2024, Calendar.MARCH, 13, 10, 0)));
        assertEquals(at(2024, Calendar.MARCH, 18, 8, 0), next(2, weekly, at(2024, Calendar.MARCH, 15, 9, 0)));
    }

    @Test
    public void monthlyAndLunarYearlyRules() throws Exception {
        // The 5th and the 31st at 09:00: in February 2024 the 31st falls on the 29th.
        Alarm monthly = alarm(at(2024, Calendar.JANUARY, 5, 9, 0), 5L, 31L);
        assertEquals(at(2024, Calendar.FEBRUARY, 29, 9, 0), next(1, monthly, at(2024, Calendar.FEBRUARY, 10, 12, 0)));
        // Every year on the 15th of the eighth lunar month at 20:00: 2024-09-17, then 2025-10-06.
        Alarm midAutumn = alarm(at(2024, Calendar.SEPTEMBER, 17, 20, 0), 7L);
        midAutumn.setDateText("20240715");
        assertEquals(at(2024, Calendar.SEPTEMBER, 17, 20, 0), next(0, midAutumn, at(2024, Calendar.JANUARY, 1, 0, 0)));
        assertEquals(at(2025, Calendar.OCTOBER, 6, 20, 0), next(0, midAutumn, at(2024, Calendar.SEPTEMBER, 18, 0, 0)));
    }

    @Test
    public void yearlyRule() throws Exception {
        // Every year on 05-03 at 10:00, asked on 2024-01-01: 2024-05-03, not a year later.
        assertEquals(at(2024, Calendar.MAY, 3, 10, 0), next(16, alarm(at(2020, Calendar.MAY, 3, 10, 0), 1L), at(2024, Calendar.JANUARY, 1, 0, 0)));
        // Every year on 02-29 at 09:00: in 2021 it falls on 02-28.
        assertEquals(at(2021, Calendar.FEBRUARY, 28, 9, 0), next(16, alarm(at(2020, Calendar.FEBRUARY, 29, 9, 0), 1L), at(2021, Calendar.JANUARY, 1, 0, 0)));
    }

    @Test
    public void intervalAndShiftRules() throws Exception {
        // Every third day from 03-01 at 08:00: asked on 03-05 at 09:00, the next is 03-07 08:00.
        Alarm everyThirdDay = alarm(at(2024, Calendar.MARCH, 1, 0, 0), 8 * HOUR);
        everyThirdDay.setRepeatInterval(3);
        assertEquals(at(2024, Calendar.MARCH, 7, 8, 0), next(7, everyThirdDay, at(2024, Calendar.MARCH, 5, 9, 0)));
        // A three-day shift cycle: day one at 08:00, day two at 16:00, day three off.
        Alarm shifts = alarm(at(2024, Calendar.MARCH, 1, 0, 0), 8 * HOUR, 40 * HOUR);
        shifts.setRepeatInterval(3);
        assertEquals(at(2024, Calendar.MARCH, 5, 16, 0), next(7, shifts, at(2024, Calendar.MARCH, 5, 9, 0)));
        assertEquals(at(2024, Calendar.MARCH, 7, 8, 0), next(7, shifts, at(2024, Calendar.MARCH, 5, 17, 0)));
    }
}
