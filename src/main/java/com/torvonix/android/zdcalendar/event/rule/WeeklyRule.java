/*
 * Converts WEEKLY rules to clocks and back. weekdays resolves the days for describe and toTask. In
 * a loop 14 clock the item list starts with the interval and the weekdays follow, and
 * parseFromTask splits it the same way.
 */
package com.torvonix.android.zdcalendar.event.rule;

import android.content.Context;

import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.f.Alarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * On some weekdays every n weeks: loop type 2 (the weekdays) for every week, 14 (interval, then
 * the weekdays) otherwise. Without BYDAY the start's weekday is used.
 */
public final class WeeklyRule extends DateQueryFragment {

    /**
     * Returns a sorted copy, leaving rrule.byDay untouched.
     */
    private static int[] weekdays(Event event, RecurrenceRule rrule) {
        if (rrule.byDay != null && rrule.byDay.length > 0) {
            int[] days = rrule.byDay.clone();
            Arrays.sort(days);
            return days;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(event.startTime);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), the same range that matches accepts in
        // BYDAY.
        return new int[] { calendar.get(Calendar.DAY_OF_WEEK) };
    }

    @Override
    public String describe(Context context, Event event, RecurrenceRule rrule) {
        StringBuilder days = new StringBuilder();
        for (int day : weekdays(event, rrule)) {
            if (days.length() > 0) {
                days.append('\u3001');
            }
            days.append(CalendarUtils.getWeekNameByIndex(context, day));
        }
        return context.getString(R.string.weekly_description, intervalText(rrule.interval), days.toString());
    }

    @Override
    public boolean matches(Event event, RecurrenceRule rrule) {
        if (!super.matches(event, rrule) || !rrule.freq.equals("WEEKLY") || rrule.interval <= 0) {
            return false;
        }
        if (rrule.byDay != null) {
            for (int i = 0; i < rrule.byDay.length; i++) {
                // A nonzero ordinal, e.g. 2MO, names one week of the month, which a weekly clock
                // cannot hold.
                if (rrule.byDay[i] < 1 || rrule.byDay[i] > 7
                        || rrule.byDayOrdinal != null && rrule.byDayOrdinal[i] != 0) {
                    return false;
                }
            }
        }
        return rrule.byMonth == null && rrule.byMonthDay == null && rrule.bySetPos == null
                && rrule.byYearDay == null && rrule.byWeekNo == null && rrule.byHour == null
                && rrule.byMinute == null && rrule.bySecond == null;
    }

    @Override
    public boolean parseFromTask(Alarm task, Event container) {
        fillEvent(task, container);
        RecurrenceRule rrule = new RecurrenceRule();
        rrule.freq = "WEEKLY";
        int[] items = toIntArray(task.getWeekDays());
        // A clock without items gives no rule.
        if (items == null) {
            return false;
        }
        if (task.getRepeatType() == 14) {
            // E.g. items [2, 2, 4] give INTERVAL=2 and BYDAY on Monday and Wednesday.
            rrule.interval = items[0];
            items = Arrays.copyOfRange(items, 1, items.length);
        }
        rrule.byDay = items;
        container.rrule = buildRule(rrule);
        return container.rrule != null;
    }

    @Override
    public Alarm toTask(Event container, RecurrenceRule rrule) {
        Alarm task = createTask(container, rrule);
        List<Long> items = new ArrayList<Long>();
        // E.g. interval 3 and BYDAY [6, 2] give loop 14 with the items [3, 2, 6]. Interval 1 gives
        // loop 2 with [2, 6].
        if (rrule.interval > 1) {
            task.setRepeatType(14);
            items.add(Long.valueOf(rrule.interval));
        } else {
            task.setRepeatType(2);
        }
        for (int day : weekdays(container, rrule)) {
            items.add(Long.valueOf(day));
        }
        task.setWeekDays(items);
        return task;
    }
}
