package com.torvonix.android.zdcalendar.util;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.torvonix.android.zdcalendar.EventEditorActivity;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;

import java.util.Date;

public final class EventLauncher {

    /**
     * Opens the event editor for a new event on date in calendar. Returns false, and opens
     * nothing, when the calendar has no place to hold the event.
     */
    public static boolean addEvent(FragmentActivity activity, ZCalendar calendar, Date date) {
        Intent intent = EventEditorActivity.createIntentForDate(activity, date, calendar);
        if (intent == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
