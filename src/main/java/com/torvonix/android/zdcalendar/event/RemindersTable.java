package com.torvonix.android.zdcalendar.event;

import android.net.Uri;

/**
 * The reminders table of the system calendar provider (CalendarContract.Reminders).
 */
public final class RemindersTable {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(EventUris.CONTENT_URI, "reminders");

    /**
     * Reminder id, event id and lead time in minutes, in the order they are read by index.
     */
    public static final String[] PROJECTION = { "_id", "event_id", "minutes" };
}
