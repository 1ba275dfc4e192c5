package com.torvonix.android.calendartable.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a SimpleDate from the packed int that writeToParcel wrote.
 */
final class DateCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        return new SimpleDate(source, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SimpleDate[size];
    }
}
