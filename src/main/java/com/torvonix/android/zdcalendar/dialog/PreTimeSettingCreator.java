/*
 * Rebuilds a PreTimeSetting from a Parcel by reading, in this order, the time in ms, the label,
 * the description and the preset flag. The flag is stored as an int, where 1 means true. The
 * writing side has to use the same order.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.os.Parcel;
import android.os.Parcelable;

final class PreTimeSettingCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        PreTimeListPanel.PreTimeSetting setting = new PreTimeListPanel.PreTimeSetting();
        setting.timeMillis = in.readLong();
        setting.label = in.readString();
        setting.description = in.readString();
        setting.preset = in.readInt() == 1;
        return setting;
    }

    @Override
    public final Object[] newArray(int size) {
        return new PreTimeListPanel.PreTimeSetting[size];
    }
}
