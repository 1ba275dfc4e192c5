/*
 * Reads each joined row as an Alarm: the owner's clock DAO parses the clock columns, and the
 * extras columns are attached as a type-12 AlarmItem holding JSON, the same shape
 * EventDao.loadExtras builds.
 */
package com.torvonix.android.zdcalendar.event.calendar;

import android.content.Context;
import android.database.Cursor;

import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.f.AlarmItem;

final class EventCursorQuery extends DbTable {
    final EventDao owner;

    EventCursorQuery(EventDao owner, Context context, String table) {
        super(context, table);
        this.owner = owner;
    }

    @Override
    public final Object readRow(Cursor cursor, int position) {
        Alarm alarm = owner.clockDao.cursorToClock(cursor, false);
        String extras = EventDao.extrasToJson(cursor);
        AlarmItem ei = new AlarmItem(12, extras);
        alarm.addItem(ei);
        return alarm;
    }
}
