/*
 * Maps each row of the table it is given to a CaldavTag through CaldavTagStore.readTag, always
 * asking it to read the calendar data column too.
 */
package com.torvonix.android.zdcalendar.event.calendar;

import android.content.Context;
import android.database.Cursor;

final class CaldavTagLoader extends DbTable {
    public CaldavTagLoader(Context context, String tableName) {
        super(context, tableName);
    }

    @Override
    public final Object readRow(Cursor c, int columnOffset) {
        return CaldavTagStore.readTag(c, true);
    }
}
