/*
 * Rebuilds CaldavTag objects for Android's Parcelable machinery, reading href, etag, label and
 * calendar data as four strings.
 */
package com.torvonix.android.zdcalendar.event.caldav;

import android.os.Parcel;
import android.os.Parcelable;

final class CaldavTagCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        // Same order as CaldavTag.writeToParcel.
        CaldavTag tag = new CaldavTag();
        tag.href = in.readString();
        tag.etag = in.readString();
        tag.label = in.readString();
        tag.calendarData = in.readString();
        return tag;
    }

    @Override
    public final Object[] newArray(int size) {
        // An array of the given length with every slot null, used for typed array reads.
        return new CaldavTag[size];
    }
}
