package com.torvonix.android.zdcalendar.event;

import android.net.Uri;

/**
 * The calendars table of the system calendar provider (CalendarContract.Calendars).
 */
public final class CalendarProviderConstants {
    public static final Uri CALENDARS_URI = Uri.withAppendedPath(EventUris.CONTENT_URI, "calendars");

    /**
     * Id, display name, account name, account type, in the order CalendarRepository reads them.
     */
    public static final String[] CALENDARS_PROJECTION = { "_id", "calendar_displayName", "account_name",
            "account_type" };
}
