/*
 * Rebuilds a RecurrenceSetting from a Parcel by reading, in this order, the type, the label, the
 * description, the weekDays int array and the supported flag. The flag is stored as an int, where
 * 1 means true. The writing side has to use the same order.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.os.Parcel;
import android.os.Parcelable;

final class RecurrenceSettingCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        RecurrenceListPanel.RecurrenceSetting setting = new RecurrenceListPanel.RecurrenceSetting();
        setting.type = in.readInt();
        setting.label = in.readString();
        setting.description = in.readString();
        setting.weekDays = in.createIntArray();
        setting.supported = in.readInt() == 1;
        return setting;
    }

    @Override
    public final Object[] newArray(int size) {
        return new RecurrenceListPanel.RecurrenceSetting[size];
    }
}
