package com.torvonix.android.zdcalendar.event.caldav;

import android.text.TextUtils;

import com.torvonix.android.zdcalendar.event.model.MCalendar;

/**
 * A calendar collection on a CalDAV server: its path, its ctag (changes whenever an event in it
 * changes) and its names. Two collections are equal when their paths are.
 */
public final class CaldavCollection {
    public String path;
    public String ctag;
    public String displayName;
    public String description;

    /**
     * This collection as a calendar of the given account.
     */
    public final MCalendar toCalendar(String accountType, String accountName) {
        MCalendar calendar = new MCalendar();
        calendar.accountType = accountType;
        calendar.accountName = accountName;
        calendar.displayName = displayName;
        calendar.href = path;
        return calendar;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof CaldavCollection && TextUtils.equals(path, ((CaldavCollection) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
