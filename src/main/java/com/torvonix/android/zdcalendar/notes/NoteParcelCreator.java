/*
 * Rebuilds a Note from a Parcel by reading id, title, content, remark, type, state and extra in
 * that fixed order, which has to match the order they were written in; newArray gives a Note array
 * of the requested size with null slots.
 */
package com.torvonix.android.zdcalendar.notes;

import android.os.Parcel;
import android.os.Parcelable;

final class NoteParcelCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        final Note note = new Note();
        note.id = parcel.readLong();
        note.title = parcel.readString();
        note.content = parcel.readString();
        note.remark = parcel.readString();
        note.type = parcel.readInt();
        note.state = parcel.readInt();
        note.extra = parcel.readString();
        return note;
    }

    @Override
    public final Object[] newArray(int size) {
        final Note[] notes = new Note[size];
        return notes;
    }
}
