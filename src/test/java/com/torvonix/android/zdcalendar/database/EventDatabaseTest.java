package com.torvonix.android.zdcalendar.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The legacy zdcalendar.db that the upgrade migration reads: created once with its events table,
 * reopened as it is, and queried by flag.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDatabaseTest {

    private static void insert(EventDatabase db, String date, int flag) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("content", "event on " + date);
        values.put("flag", flag);
        db.database.insert("events", null, values);
    }

    @Test
    public void legacyEventsSurviveReopenAndAreQueriedByFlag() {
        Context context = RuntimeEnvironment.getApplication();
        EventDatabase db = new EventDatabase(context);
        db.openDatabase();
        insert(db, "2013-03-01", 3);
        insert(db, "2013-03-02", 3);
        insert(db, "2013-05-02", 2);
        db.closeDatabase();

        // A second open finds the file and keeps its table and rows.
        db = new EventDatabase(context);
        db.openDatabase();
        Cursor cursor = db.queryByFlag(3);
        assertEquals(2, cursor.getCount());
        cursor.close();
        assertTrue(db.deleteFlag3Events());
        assertFalse(db.deleteFlag3Events());
        cursor = db.queryByFlag(2);
        assertTrue(cursor.moveToFirst());
        assertEquals("2013-05-02", cursor.getString(cursor.getColumnIndex("date")));
        cursor.close();
        db.closeDatabase();
    }
}
