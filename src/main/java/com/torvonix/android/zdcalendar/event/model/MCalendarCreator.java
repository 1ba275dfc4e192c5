/*
 * Recreates an MCalendar from the id and the five strings that MCalendar.writeToParcel writes;
 * Event.copy also uses it to duplicate a calendar.
 */
package com.torvonix.android.zdcalendar.event.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MCalendarCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        MCalendar calendar = new MCalendar();
        // A calendar written with the default id reads back as -1.
        calendar.id = in.readLong();
        calendar.name = in.readString();
        calendar.displayName = in.readString();
        calendar.accountName = in.readString();
        calendar.accountType = in.readString();
        calendar.href = in.readString();
        return calendar;
    }

    @Override
    public final Object[] newArray(int size) {
        return new MCalendar[size];
    }
}
