package com.torvonix.android.zdcalendar.util;

import android.content.Context;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendarinter.R;

import java.util.TreeMap;

/**
 * Works out the days of the menstrual calendar (c05) from its settings: the start of the last
 * period, the cycle length and the period length, all repeating every cycle.
 * <p>
 * Each day becomes one type 4 instance whose event extra holds flags: 4 a period day, 12 a
 * fertile (danger) day, 8 a safe day before it and 16 a safe day after it; 1 marks the first day
 * of a run and 2 the last. Ovulation is taken 14 days before the next period, and the fertile
 * days run from 5 days before it to 4 days after.
 */
public final class MenstrualCalendar {
    private static final long DAY = 86400000L;

    /**
     * Days from start to end, both included, keyed by date; empty while the calendar is off or
     * not set up.
     */
    public static TreeMap getMenstrualEvents(Context context, SimpleDate start, SimpleDate end) {
        TreeMap result = new TreeMap();
        ZCalendar calendar = EventQueryFactory.getSettingsSource(context)
                .findByUid("000000000000000000000000000000c05");
        if (calendar == null || calendar.status != 0) {
            return result;
        }
        Object last = calendar.getProperty("last_menstrual_time");
        Object period = calendar.getProperty("menstrual_period");
        Object days = calendar.getProperty("menstrual_days");
        if (!(last instanceof Number) || !(period instanceof Number) || !(days instanceof Number)) {
            return result;
        }
        int cycle = ((Number) period).intValue();
        int length = ((Number) days).intValue();
        if (length <= 0 || cycle <= length) {
            return result;
        }
        long firstDay = SimpleDate.fromMillis(((Number) last).longValue()).toMillis();
        String[] titles = context.getResources().getStringArray(R.array.menstrual_day_kinds);

        SimpleDate date = start.copy();
        while (!date.isAfter(end)) {
            long begin = date.toMillis();
            int offset = (int) Math.round((double) (begin - firstDay) / DAY);
            int kind = kindOf(offset, cycle, length);
            int flags = kind;
            if (kindOf(offset - 1, cycle, length) != kind) {
                flags |= 1;
            }
            if (kindOf(offset + 1, cycle, length) != kind) {
                flags |= 2;
            }

            Event event = new Event();
            event.type = 4;
            event.allDay = 1;
            event.calendarUid = calendar.uid;
            event.startTime = date.toDate();
            event.title = titles[kind / 4 - 1];
            event.extra = String.valueOf(flags);
            Instance instance = new Instance();
            instance.event = event;
            instance.begin = begin;
            result.put(date.copy(), instance);

            date.addDays(1);
        }
        return result;
    }

    /**
     * 4 period, 8 safe before the fertile days, 12 fertile, 16 safe after, for the day offset
     * days after the start of the last period (negative offsets count back through earlier
     * cycles).
     */
    private static int kindOf(int offset, int cycle, int length) {
        int day = offset % cycle;
        if (day < 0) {
            day += cycle;
        }
        int ovulation = cycle - 14;
        if (day < length) {
            return 4;
        } else if (day < ovulation - 5) {
            return 8;
        } else if (day <= ovulation + 4) {
            return 12;
        }
        return 16;
    }
}
