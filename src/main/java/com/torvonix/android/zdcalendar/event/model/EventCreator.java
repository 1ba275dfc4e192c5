/*
 * Recreates an Event from the parcel that Event.writeToParcel wrote, field by field in exactly
 * that order. A field added, dropped or moved on only one side shifts every later read and
 * corrupts the event.
 */
package com.torvonix.android.zdcalendar.event.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torvonix.android.zdcalendar.event.caldav.CaldavTag;

final class EventCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        Event e = new Event();
        e.id = in.readString();
        e.uid = in.readString();
        e.type = in.readInt();
        e.status = in.readInt();
        e.title = in.readString();
        e.content = in.readString();
        // Each date takes an int presence flag and then a long, so an absent date still uses both
        // slots.
        e.startTime = Event.readDate(in);
        e.endTime = Event.readDate(in);
        e.allDay = in.readInt();
        // Booleans travel as ints, and only 1 reads back as true.
        e.lunar = in.readInt() == 1;
        e.rrule = in.readString();
        e.duration = in.readString();
        e.timezone = in.readString();
        e.preTime = in.readLong();
        e.reminderId = in.readLong();
        e.reminderSetting = in.readString();
        e.icon = in.readString();
        e.calendarUid = in.readString();
        // Nested parcelables need a class loader that can find their class; one written as null
        // reads back as null.
        e.calendar = (MCalendar) in.readParcelable(MCalendar.class.getClassLoader());
        e.caldavTag = (CaldavTag) in.readParcelable(CaldavTag.class.getClassLoader());
        e.syncState = in.readString();
        e.accessLevel = in.readInt();
        e.originalId = in.readString();
        e.originalTime = Event.readDate(in);
        e.originPackage = in.readString();
        e.originId = in.readString();
        e.extra = in.readString();
        e.readOnly = in.readInt() == 1;
        return e;
    }

    @Override
    public final Object[] newArray(int size) {
        // An array of the given length with every slot null.
        return new Event[size];
    }
}
