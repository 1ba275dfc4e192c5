/*
 * Rebuilds an Instance in the order Instance.writeToParcel uses: the nested event first, then its
 * begin time.
 */
package com.torvonix.android.zdcalendar.event.model;

import android.os.Parcel;
import android.os.Parcelable;

final class InstanceCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        Instance instance = new Instance();
        // Event's own class loader lets the parcel find the Event class.
        instance.event = (Event) in.readParcelable(Event.class.getClassLoader());
        instance.begin = in.readLong();
        return instance;
    }

    @Override
    public final Object[] newArray(int size) {
        return new Instance[size];
    }
}
