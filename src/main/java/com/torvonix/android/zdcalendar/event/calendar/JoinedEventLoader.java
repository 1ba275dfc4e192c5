/*
 * Reads events from the clock/extras join and attaches each row's CaldavTag, reading sync_data3
 * only while the owning store's syncing flag is 1.
 */
package com.torvonix.android.zdcalendar.event.calendar;

import android.content.Context;
import android.database.Cursor;

import com.torvonix.android.zdcalendar.event.model.Event;

/**
 * Requires joins between Events and Extras.
 */
final class JoinedEventLoader extends EventCursorMapper {
    final CaldavTagStore owner;

    public JoinedEventLoader(CaldavTagStore owner, Context context, String from) {
        super(context, from);
        this.owner = owner;
    }

    @Override
    public final Event readList(Cursor c, int columnOffset) {
        Event event = super.readList(c, columnOffset);
        event.caldavTag = CaldavTagStore.readTag(c, owner.syncing == 1);
        // The etag column doubles as the event's sync state, so state strings stored in sync_data2
        // show up here.
        event.syncState = event.caldavTag.etag;
        return event;
    }
    
    @Override
    public final Object readRow(Cursor c, int columnOffset) {
        return readList(c, columnOffset);
    }
}
