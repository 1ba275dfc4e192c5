package com.torvonix.android.zdcalendar.event.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A calendar of an account: a row of the system calendar provider (id, name, account) or a CalDAV
 * collection of a synced account (id -1, href). Sorted by display name.
 */
public class MCalendar implements Parcelable, Comparable {

    public long id = -1L;
    public String name;
    public String displayName;
    public String accountName;
    public String accountType;
    public String href;

    @Override
    public int compareTo(Object another) {
        String self = displayName == null ? "" : displayName;
        String other = ((MCalendar) another).displayName;
        return self.compareTo(other == null ? "" : other);
    }

    @Override
    public String toString() {
        return displayName != null ? displayName : name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // MCalendarCreator reads these back in the same order.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(displayName);
        dest.writeString(accountName);
        dest.writeString(accountType);
        dest.writeString(href);
    }

    public static final Parcelable.Creator CREATOR = new MCalendarCreator();
}
