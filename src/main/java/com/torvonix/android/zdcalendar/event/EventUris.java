package com.torvonix.android.zdcalendar.event;

import android.net.Uri;

/**
 * Authority and root URI of the system calendar provider (android.provider.CalendarContract).
 */
public final class EventUris {
    public static final String AUTHORITY = "com.android.calendar";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
}
