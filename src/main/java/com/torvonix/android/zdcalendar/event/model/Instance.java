package com.torvonix.android.zdcalendar.event.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One occurrence of an event: the event and the time in millis at which this occurrence begins.
 * Instances sort by that time.
 */
public class Instance implements Parcelable, Comparable {

    public Event event;
    public long begin;

    @Override
    public int compareTo(Object another) {
        long other = ((Instance) another).begin;
        return begin < other ? -1 : (begin == other ? 0 : 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(event, flags);
        dest.writeLong(begin);
    }

    public static final Parcelable.Creator CREATOR = new InstanceCreator();
}
