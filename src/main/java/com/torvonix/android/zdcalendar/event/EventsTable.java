package com.torvonix.android.zdcalendar.event;

import android.net.Uri;

/**
 * The events table of the system calendar provider (CalendarContract.Events).
 */
public final class EventsTable {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(EventUris.CONTENT_URI, "events");

    /**
     * Columns in the order CalendarEventHandler reads them by index.
     */
    public static final String[] QUERY_PROJECTION = { "_id", "calendar_id", "calendar_displayName",
            "account_name", "dtstart", "dtend", "duration", "eventTimezone", "allDay", "rrule", "title",
            "description", "calendar_access_level", "organizer", "ownerAccount", "guestsCanModify",
            "original_id", "originalInstanceTime", "account_type" };
}
