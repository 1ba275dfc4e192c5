/*
 * Rebuilds a FestivalUtil.FestivalInfo from a Parcel. The six ints, the int array, the packed date
 * int and the six strings are read by position, so adding or moving a field on only one side
 * shifts every later value.
 */
package com.torvonix.android.calendartable.util;

import android.os.Parcel;
import android.os.Parcelable;

final class FestivalInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        // Same order as FestivalInfo.writeToParcel.
        FestivalUtil.FestivalInfo info = new FestivalUtil.FestivalInfo();
        info.id = in.readInt();
        info.category = in.readInt();
        info.type = in.readInt();
        info.calendarType = in.readInt();
        info.country = in.readInt();
        info.countryId = in.readInt();
        // createIntArray reads the length that was written first; a negative length gives null.
        info.data = in.createIntArray();
        info.date = new SimpleDate(in.readInt());
        info.name = in.readString();
        info.key = in.readString();
        info.summary = in.readString();
        info.subtitle = in.readString();
        info.description = in.readString();
        info.imageName = in.readString();
        return info;
    }

    @Override
    public final Object[] newArray(int size) {
        return new FestivalUtil.FestivalInfo[size];
    }
}
