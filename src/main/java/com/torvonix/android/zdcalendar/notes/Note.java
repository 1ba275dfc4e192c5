/*
 * Holds a note's fields and writes them to a Parcel in a fixed order. CREATOR names the creator
 * that builds Notes back from it.
 */
package com.torvonix.android.zdcalendar.notes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A note as it travels in a Parcel. writeToParcel keeps the order that NoteParcelCreator reads.
 */
public final class Note implements Parcelable {

    public static final Parcelable.Creator CREATOR = new NoteParcelCreator();

    public long id;
    public String title;
    public String content;
    public String remark;
    public int type;
    public int state;
    public String extra;

    @Override
    public final int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The order below is the wire format. A field added or moved here shifts every later read
        // unless the reader changes to match.
        parcel.writeLong(id);
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeString(remark);
        parcel.writeInt(type);
        parcel.writeInt(state);
        parcel.writeString(extra);
    }
}
