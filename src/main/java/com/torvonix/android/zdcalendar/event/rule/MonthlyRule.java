/*
 * Converts MONTHLY rules that name days of the month to clocks and back. monthDays resolves the
 * days for describe, matches and toTask. An interval above 1 only fits loop type 10, which stores
 * no day list, so matches limits such rules to the start's own day.
 */
package com.torvonix.android.zdcalendar.event.rule;

import android.content.Context;

import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.common.util.LunarFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * On some days of the month: loop type 1 (the days, solar or lunar) every month, 10 (the start's
 * day every n months) otherwise. Without BYMONTHDAY the start's day is used.
 */
public final class MonthlyRule extends DateQueryFragment {

    /**
     * Returns a sorted copy, leaving rrule.byMonthDay untouched; e.g. BYMONTHDAY=20,5 gives [5,
     * 20].
     */
    private static int[] monthDays(Event event, RecurrenceRule rrule) {
        if (rrule.byMonthDay != null && rrule.byMonthDay.length > 0) {
            int[] days = rrule.byMonthDay.clone();
            Arrays.sort(days);
            return days;
        }
        if (event.lunar) {
            // For a lunar event, element 2 of the lunar date parts stands as the day.
            return new int[] { LunarFormatter.toDateParts(event.startTime.getTime())[2] };
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(event.startTime);
        return new int[] { calendar.get(Calendar.DAY_OF_MONTH) };
    }

    @Override
    public String describe(Context context, Event event, RecurrenceRule rrule) {
        StringBuilder days = new StringBuilder();
        for (int day : monthDays(event, rrule)) {
            if (days.length() > 0) {
                days.append('\u3001');
            }
            days.append(day);
        }
        return context.getString(R.string.monthly_description, intervalText(rrule.interval), days.toString());
    }

    @Override
    public boolean matches(Event event, RecurrenceRule rrule) {
        if (!super.matches(event, rrule) || !rrule.freq.equals("MONTHLY") || rrule.interval <= 0) {
            return false;
        }
        if (rrule.byMonthDay != null) {
            // every n months keeps only the start's own day
            if (rrule.interval > 1 && (rrule.byMonthDay.length > 1 || rrule.byMonthDay.length == 1
                    && rrule.byMonthDay[0] != monthDays(event, new RecurrenceRule())[0])) {
                // E.g. with INTERVAL=2, BYMONTHDAY=1,15 fails, and BYMONTHDAY=10 passes only when
                // the event starts on day 10. The fresh rule passed to monthDays has no
                // BYMONTHDAY, so it yields the start's day.
                return false;
            }
            for (int day : rrule.byMonthDay) {
                // Negative days, which count from the month's end, are rejected.
                if (day < 1 || day > 31) {
                    return false;
                }
            }
        }
        return rrule.byDay == null && rrule.byMonth == null && rrule.bySetPos == null
                && rrule.byYearDay == null && rrule.byWeekNo == null && rrule.byHour == null
                && rrule.byMinute == null && rrule.bySecond == null;
    }

    @Override
    public boolean parseFromTask(Alarm task, Event container) {
        fillEvent(task, container);
        RecurrenceRule rrule = new RecurrenceRule();
        rrule.freq = "MONTHLY";
        // Loop 10 keeps only the interval, so the rebuilt rule has no BYMONTHDAY and falls back to
        // the start's day.
        if (task.getRepeatType() == 10) {
            rrule.interval = Math.max(1, task.getRepeatInterval());
        } else {
            // Other loops give their item list as the days.
            rrule.byMonthDay = toIntArray(task.getWeekDays());
        }
        container.rrule = buildRule(rrule);
        return container.rrule != null;
    }

    @Override
    public Alarm toTask(Event container, RecurrenceRule rrule) {
        Alarm task = createTask(container, rrule);
        // matches allows only the start's day here, which loop 10 implies, so no items are
        // written.
        if (rrule.interval > 1) {
            task.setRepeatType(10);
            task.setRepeatInterval(rrule.interval);
        } else {
            task.setRepeatType(1);
            // E.g. BYMONTHDAY=20,5 gives the items [5, 20].
            List<Long> items = new ArrayList<Long>();
            for (int day : monthDays(container, rrule)) {
                items.add(Long.valueOf(day));
            }
            task.setWeekDays(items);
        }
        return task;
    }
}
