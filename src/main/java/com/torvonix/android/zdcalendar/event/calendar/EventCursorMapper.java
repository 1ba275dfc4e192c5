/*
 * Turns one row of the event_extras-to-clock join into an Event. The shared clock DAO parses the
 * clock columns and EventConverter fills the Event from that Alarm. The extras columns are then
 * copied on top. readRow is the DbTable hook, and it delegates to readList.
 */
package com.torvonix.android.zdcalendar.event.calendar;

import android.content.Context;
import android.database.Cursor;

import com.torvonix.android.zdcalendar.event.rule.EventConverter;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdclock.a.DaoFactory;
import com.torvonix.android.zdclock.dao.ClockDaoImpl;
import com.torvonix.android.zdclock.f.Alarm;

class EventCursorMapper extends DbTable {
    ClockDaoImpl clockDao;
    EventConverter eventConverter;

    public EventCursorMapper(Context context, String tableName) {
        super(context, tableName);
        this.eventConverter = EventConverter.getInstance();
        clockDao = (ClockDaoImpl) DaoFactory.getClockDao(context.getApplicationContext());
    }

    public Event readList(Cursor cursor, int idx) {
        final Alarm alarm = clockDao.cursorToClock(cursor, false);
        Event event = new Event();
        eventConverter.fillEvent(alarm, event);
        event.calendarUid = cursor.getString(cursor.getColumnIndex("calendar_uid"));
        // The event_type column lands in allDay, the same field that EventDao.toContentValues
        // writes back into event_type.
        event.allDay = cursor.getInt(cursor.getColumnIndex("event_type"));
        event.originPackage = cursor.getString(cursor.getColumnIndex("event_origin"));
        event.originId = cursor.getString(cursor.getColumnIndex("id_in_origin"));
        return event;
    }

    @Override
    public Object readRow(Cursor c, int idx) {
        return readList(c, idx);
    }
}
