/*
 * Handles events that do not repeat. matches accepts only a missing rule, toTask writes a one-time
 * clock (loop type 6), and parseFromTask clears the event's rule.
 */
package com.torvonix.android.zdcalendar.event.rule;

import android.content.Context;

import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.f.Alarm;

/**
 * An event that does not repeat: a one-time clock (loop type 6).
 */
public final class NoRepeatRule extends DateQueryFragment {

    @Override
    public String describe(Context context, Event event, RecurrenceRule rrule) {
        // Entry 0 of frequency_list names the no-repeat choice.
        return context.getResources().getStringArray(R.array.frequency_list)[0];
    }

    @Override
    public boolean matches(Event event, RecurrenceRule rrule) {
        return rrule == null;
    }

    @Override
    public boolean parseFromTask(Alarm task, Event container) {
        fillEvent(task, container);
        container.rrule = null;
        // Always true, since a missing rule is valid.
        return true;
    }

    @Override
    public Alarm toTask(Event container, RecurrenceRule rrule) {
        Alarm task = createTask(container, rrule);
        task.setRepeatType(6);
        return task;
    }
}
