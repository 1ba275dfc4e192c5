/*
 * Converts a DAILY recurrence to a clock and back, as one of the kinds EventConverter chooses
 * among. matches accepts a rule only when it has nothing but a positive interval. toTask always
 * writes loop type 7, and parseFromTask reads a loop 3 clock as interval 1.
 */
package com.torvonix.android.zdcalendar.event.rule;

import android.content.Context;

import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.f.Alarm;

import java.util.ArrayList;
import java.util.List;

/**
 * Every n days: a clock of loop type 7 (days interval) holding the time of day.
 */
public final class DailyRule extends DateQueryFragment {

    @Override
    public String describe(Context context, Event event, RecurrenceRule rrule) {
        return context.getString(R.string.daily_description, intervalText(rrule.interval));
    }

    @Override
    public boolean matches(Event event, RecurrenceRule rrule) {
        // Any BY part, e.g. BYDAY=MO, stops the match, and DAILY has no other kind, so
        // EventConverter.toAlarm then returns null.
        return super.matches(event, rrule) && rrule.freq.equals("DAILY") && rrule.interval > 0
                && rrule.byDay == null && rrule.byMonth == null && rrule.byMonthDay == null
                && rrule.bySetPos == null && rrule.byYearDay == null && rrule.byWeekNo == null
                && rrule.byHour == null && rrule.byMinute == null && rrule.bySecond == null;
    }

    @Override
    public boolean parseFromTask(Alarm task, Event container) {
        fillEvent(task, container);
        RecurrenceRule rrule = new RecurrenceRule();
        rrule.freq = "DAILY";
        // loop type 3 is the plain daily clock
        rrule.interval = task.getRepeatType() == 7 ? Math.max(1, task.getRepeatInterval()) : 1;
        container.rrule = buildRule(rrule);
        // False when buildRule gives no rule text.
        return container.rrule != null;
    }

    @Override
    public Alarm toTask(Event container, RecurrenceRule rrule) {
        Alarm task = createTask(container, rrule);
        // Type 3 is never written, so a loop 3 clock that is saved again becomes loop 7 with
        // interval 1.
        task.setRepeatType(7);
        task.setRepeatInterval(rrule.interval);
        List<Long> items = new ArrayList<Long>(1);
        // The only item is the base time's time of day.
        items.add(Long.valueOf(DateFormatUtil.getTimeOfDay(task.getBaseTime())));
        task.setWeekDays(items);
        return task;
    }
}
