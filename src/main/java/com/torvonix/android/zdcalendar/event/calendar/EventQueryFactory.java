/*
 * Keeps one shared instance of each event source in static fields and creates each on first
 * request, mostly with the application context. getSource picks a source by numeric type. reset
 * rebuilds the event source and the instance query, so that later callers see the current calendar
 * selection.
 */
package com.torvonix.android.zdcalendar.event.calendar;

import android.content.Context;

import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;

import java.util.List;

public final class EventQueryFactory {
    private static CalendarEventHandler eventSource;
    private static EventDao reminderSource;
    private static CaldavTagStore alarmSource;
    private static EventInstanceQuery eventQuery;
    private static CalendarCache settingsSource;
    private static CalendarSync habitSource;

    /**
     * The first call builds the handler from the stored calendar selection; later calls only give
     * the existing handler the new context.
     */
    public static CalendarEventHandler getEventSource(Context context) {
        if(eventSource == null) {
            createEventSource(context);
        } else {
            eventSource.setContext(context);
        }
        return eventSource;
    }

    /**
     * Type 0 selects the reminder source, 1 the event source, and 2 or 3 the alarm source; any
     * other value throws IllegalArgumentException.
     */
    public static SyncCallback getSource(Context context, int sourceType) {
        BaseEventHandler source;
        switch(sourceType) {
            case 0:
                source = getReminderSource(context);
                break;
            case 1:
                source = getEventSource(context);
                break;
            case 2:
            case 3:
                source = getAlarmSource(context);
                break;
            default:
                throw new IllegalArgumentException();
        }
        return source;
    }

    public static EventDao getReminderSource(Context context) {
        if(reminderSource == null) {
            reminderSource = new EventDao(context.getApplicationContext());
        }
        return reminderSource;
    }

    public static CaldavTagStore getAlarmSource(Context context) {
        if(alarmSource == null) {
            alarmSource = new CaldavTagStore(context.getApplicationContext());
        }
        return alarmSource;
    }

    public static CalendarCache getSettingsSource(Context context) {
        if(settingsSource == null) {
            settingsSource = new CalendarCache(context.getApplicationContext());
        }
        return settingsSource;
    }

    public static CalendarSync getHabitSource(Context context) {
        if(habitSource == null) {
            habitSource = new CalendarSync(context.getApplicationContext());
        }
        return habitSource;
    }

    /**
     * Passes the application context on, and through createEventQuery's call to getEventSource
     * that context is also set on the event source.
     */
    public static EventInstanceQuery getEventQuery(Context context) {
        if(eventQuery == null) {
            createEventQuery(context.getApplicationContext());
        }
        return eventQuery;
    }

    /**
     * Rebuilds only the objects that already exist. The event source is rebuilt first, so the new
     * query is constructed around it.
     */
    public static void reset(Context context) {
        if(eventSource != null) {
            createEventSource(context);
        }
        if(eventQuery != null) {
            createEventQuery(context);
        }
    }

    private static void createEventQuery(Context context) {
        eventQuery = new EventInstanceQuery(context, getEventSource(context), getReminderSource(context));
    }

    private static void createEventSource(Context context) {
        // Each stored id must parse as a long, or Long.parseLong throws NumberFormatException. An
        // empty selection makes getByIds return an empty list, and the handler then gets no
        // calendars.
        String[] selectedIds = GlobalPrefs.getStringArrayPref(context, "SelectedCalendars");
        long[] ids = new long[selectedIds.length];
        int index = 0;
        for (String idString : selectedIds) {
            ids[index] = Long.parseLong(idString);
            index++;
        }
        List calendars = CalendarRepository.of(context).getByIds(ids);
        eventSource = new CalendarEventHandler(context, (MCalendar[]) calendars.toArray(new MCalendar[calendars.size()]));
    }
}
