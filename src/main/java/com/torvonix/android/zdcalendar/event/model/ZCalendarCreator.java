/*
 * Rebuilds a ZCalendar from a Parcel by reading each value in the order ZCalendar.writeToParcel
 * writes it, so both lists must change together. Fields that writeToParcel leaves out, such as
 * version or accessLevel, keep the defaults of a new ZCalendar.
 */
package com.torvonix.android.zdcalendar.event.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ZCalendarCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        ZCalendar c = new ZCalendar();
        c.id = in.readLong();
        c.uid = in.readString();
        c.status = in.readInt();
        c.order = in.readLong();
        c.updateTime = in.readLong();
        c.createTime = in.readLong();
        c.color = in.readInt();
        // Booleans travel as ints, and only 1 reads as true.
        c.showLunar = in.readInt() == 1;
        c.showFestival = in.readInt() == 1;
        c.showWorkday = in.readInt() == 1;
        c.type = in.readInt();
        c.category = in.readInt();
        c.name = in.readString();
        c.origin = in.readInt();
        c.iconUrl = in.readString();
        c.bgUrl = in.readString();
        c.description = in.readString();
        c.backgroundId = in.readString();
        // setSetting turns null or unparsable text into empty settings rather than a null object.
        c.setSetting(in.readString());
        c.setThirdPartyCalendars(in.readString());
        return c;
    }

    @Override
    public final Object[] newArray(int size) {
        // The array holds only nulls.
        return new ZCalendar[size];
    }
}
