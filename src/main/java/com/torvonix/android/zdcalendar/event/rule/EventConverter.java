package com.torvonix.android.zdcalendar.event.rule;

import android.text.TextUtils;

import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.RecurrenceException;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdclock.f.Alarm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns events into clocks and back through the recurrence kind that fits each one.
 */
public final class EventConverter {
    private static EventConverter instance;

    private final DateQueryFragment noRepeat = new NoRepeatRule();
    private final DailyRule daily = new DailyRule();
    private final WeeklyRule weekly = new WeeklyRule();
    private final MonthlyRule monthly = new MonthlyRule();
    private final MonthlyWeekdayRule monthlyWeekday = new MonthlyWeekdayRule();
    private final YearlyRule yearly = new YearlyRule();

    private EventConverter() {
    }

    public static synchronized EventConverter getInstance() {
        if (instance == null) {
            instance = new EventConverter();
        }
        return instance;
    }

    /**
     * The kind of events that do not repeat.
     */
    public DateQueryFragment getDefaultRule() {
        return noRepeat;
    }

    /**
     * The kinds that may keep a rule of this frequency, empty for one not supported.
     */
    public List getRules(String freq) {
        List rules = new ArrayList(2);
        if ("DAILY".equals(freq)) {
            rules.add(daily);
        } else if ("WEEKLY".equals(freq)) {
            rules.add(weekly);
        } else if ("MONTHLY".equals(freq)) {
            rules.add(monthly);
            rules.add(monthlyWeekday);
        } else if ("YEARLY".equals(freq)) {
            rules.add(yearly);
        } else if (freq == null) {
            rules.add(noRepeat);
        } else {
            rules = Collections.emptyList();
        }
        return rules;
    }

    /**
     * The clock for an event, or null when its rule cannot be read or kept.
     */
    public Alarm toAlarm(Event event) {
        RecurrenceRule rrule = null;
        if (!TextUtils.isEmpty(event.rrule)) {
            try {
                rrule = RecurrenceRule.parse(event.rrule);
            } catch (RecurrenceException e) {
                e.printStackTrace();
                return null;
            }
        }
        DateQueryFragment rule = null;
        for (Object candidate : getRules(rrule == null ? null : rrule.freq)) {
            if (((DateQueryFragment) candidate).matches(event, rrule)) {
                rule = (DateQueryFragment) candidate;
            }
        }
        return rule == null ? null : rule.toTask(event, rrule);
    }

    /**
     * A new clock reminding of a system calendar event: like toAlarm, without a row id.
     */
    public Alarm convert(Event event) {
        Alarm alarm = toAlarm(event);
        if (alarm != null) {
            alarm.setId(0);
        }
        return alarm;
    }

    /**
     * Fills the event from a clock; false when the clock's loop type is no event recurrence.
     */
    public boolean fillEvent(Alarm alarm, Event event) {
        DateQueryFragment rule;
        switch (alarm.getRepeatType()) {
            case 6:
                rule = noRepeat;
                break;
            case 3:
            case 7:
                rule = daily;
                break;
            case 2:
            case 14:
                rule = weekly;
                break;
            case 1:
            case 10:
                rule = monthly;
                break;
            case 15:
                rule = monthlyWeekday;
                break;
            case 0:
                rule = yearly;
                break;
            default:
                return false;
        }
        return rule.parseFromTask(alarm, event);
    }
}
