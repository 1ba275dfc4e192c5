/*
 * Checks the clock database three ways: opening it through DatabaseHelper creates its tables and
 * seed rows, ClockEventExtrasPatcher copies calendar event extras out of extra_info into
 * event_extras, and a simulated upgrade carries the old calendar app's events from zdcalendar.db
 * into the clock table. The count helper answers every row-count assertion. Each test builds its
 * own data. The upgrade test depends on its order: write the old settings and rows, deliver
 * PACKAGE_REPLACED, drain the main looper, and only then launch the activity.
 */
package com.torvonix.android.zdclock.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.torvonix.android.zdcalendar.ZDCalendarActivity;
import com.torvonix.android.zdcalendar.database.EventDatabase;
import com.torvonix.android.zdcalendar.database.EventQueries;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdclock.a.ZdclockSchema;
import com.torvonix.android.zdclock.a.a.DatabaseHelper;
import com.torvonix.android.zdclock.dao.EventExtrasDao;
import com.torvonix.android.zdclock.dao.ExtraInfoDao;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * zdclock.db as the schema creates it, the version 42 patch that moves calendar event extras
 * out of extra_info into their own table, and an upgrade from an old app that moves its events
 * into the clock database.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemaAndMigrationTest {

    /**
     * Returns the first column of the first row, with args bound to the ? placeholders in order.
     * It closes the cursor before returning, so repeated assertions leave no cursor open. It
     * relies on the query yielding a row, which a count(*) does even over an empty table.
     */
    private static int count(SQLiteDatabase db, String sql, String... args) {
        Cursor cursor = db.rawQuery(sql, args);
        cursor.moveToFirst();
        int n = cursor.getInt(0);
        cursor.close();
        return n;
    }

    @Test
    public void schemaCreatesEveryTableWithItsSeedRows() {
        // Opening through DatabaseHelper with the schema singleton is what creates and seeds the
        // tables, so it must come before any sqlite_master lookup.
        SQLiteDatabase db = DatabaseHelper.getDatabase(RuntimeEnvironment.getApplication(), ZdclockSchema.getInstance());
        String[] tables = { "clock", "history_clock", "extra_info", "torvonix_ad", "usr_data", "media_settings",
                "user_fav_settings", "strike_package", "live_content", "live_collection_info", "compensatory_info",
                "text_cache", "event_extras", "calendars", "recommend_info" };
        for (String table : tables) {
            // The table name is the failure message, so a failure names the missing table; exactly
            // one match of type table means it exists.
            assertEquals(table, 1, count(db, "select count(*) from sqlite_master where type='table' and name=?", table));
        }
        // The default ringtone template (-1) and the built-in strike package are seeded.
        assertEquals(1, count(db, "select count(*) from media_settings where template_type=?", "-1"));
        // Only a positive count is checked, so the test does not fix how many strike packages the
        // seed inserts.
        assertTrue(count(db, "select count(*) from strike_package") > 0);
    }

    @Test
    public void version42MovesEventExtrasIntoTheirTable() {
        Context context = RuntimeEnvironment.getApplication();
        // A separate file in the cache directory keeps this database apart from zdclock.db. Only
        // extra_info is created here, so any event_extras table seen later comes from the patcher.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(context.getCacheDir(), "zdclock41.db"), null);
        new ExtraInfoDao(context).onCreate(db);
        ContentValues extra = new ContentValues();
        extra.put("clock_id", 7);
        // Only this type 12 row is expected to move, as the single-row assertion below shows. Its
        // JSON holds event_type as the string "5", which must read back as the integer 5.
        extra.put("type", 12);
        extra.put("value", "{\"event_type\":\"5\",\"account_name\":\"me@mail.example\",\"account_type\":\"com.google\",\"start_time\":1500}");
        db.insert("extra_info", null, extra);
        // Reusing the same ContentValues overwrites all three keys, giving a second row of type 3
        // that must stay out of event_extras.
        extra.put("clock_id", 8);
        extra.put("type", 3);
        extra.put("value", "{\"event_type\":1}");
        db.insert("extra_info", null, extra);

        // The patcher gets the DAO for the target table, the open database and the context.
        new ClockEventExtrasPatcher().migrate(new EventExtrasDao(context), db, context);

        Cursor cursor = db.rawQuery("select event_id, event_type, account_name, account_type, calendar_uid, start_time from event_extras", null);
        // Exactly one row proves the type 3 extra was left behind.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        // clock_id 7 becomes event_id and start_time 1500 is copied unchanged. calendar_uid is
        // compared with the exact string the patcher produces, a value the JSON does not contain.
        assertEquals(7, cursor.getLong(0));
        assertEquals(5, cursor.getInt(1));
        assertEquals("me@mail.example", cursor.getString(2));
        assertEquals("com.google", cursor.getString(3));
        assertEquals("000000000000000000000000000000c00", cursor.getString(4));
        assertEquals(1500, cursor.getLong(5));
        cursor.close();
        db.close();
    }

    @Test
    public void upgradeFromAnOldAppMovesItsEventsIntoTheClockDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The old app's data: its version in the settings, two events and a temporary one (flag 3)
        // in zdcalendar.db.
        GlobalPrefs.getPreferences(context).edit().putInt("CurrentVersion", 15).putInt("CurrentPrefVersion", 15).commit();
        // Opening and closing EventDatabase lets the old app's helper create zdcalendar.db with
        // its events table, so the raw inserts below find that table.
        EventDatabase created = new EventDatabase(context);
        created.openDatabase();
        created.closeDatabase();
        // The file is reopened directly in read-write mode so the rows can go in as plain SQL,
        // bypassing the helper.
        SQLiteDatabase old = SQLiteDatabase.openDatabase(context.getDatabasePath("zdcalendar.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        old.execSQL("insert into events(date, time, content, flag) values('2013-03-01', '00:00', 'Lantern festival dinner', 0)");
        old.execSQL("insert into events(date, time, content, flag) values('2013-03-02', '08:30', 'Dentist', 1)");
        // Flag 3 is the temporary event, which the upgrade must remove; the flag 0 and flag 1 rows
        // must arrive as clocks.
        old.execSQL("insert into events(date, time, content, flag) values('2013-03-03', '09:00', 'Draft', 3)");
        // Closing this connection before the receivers run lets them open the file themselves.
        old.close();

        // Android hands PACKAGE_REPLACED to the receivers the manifest names for it (the host's
        // sendBroadcast matches them by action alone, missing the package: data), then the user
        // opens the app.
        Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + context.getPackageName()));
        // Each receiver class is created by reflection, so newInstance needs a public no-argument
        // constructor on every receiver the query returns.
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(replaced, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(context, replaced);
        }
        // Draining the main looper lets work the receivers posted finish before the activity is
        // created.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // setup() takes the activity through create, start, resume and visible, the path a user
        // opening the app takes.
        Robolectric.buildActivity(ZDCalendarActivity.class).setup();

        // The migrated events are found by their content, which the migration stores in the note
        // column.
        SQLiteDatabase db = DatabaseHelper.getDatabase(context, ZdclockSchema.getInstance());
        assertEquals(1, count(db, "select count(*) from clock where note=?", "Lantern festival dinner"));
        // The old row's date '2013-03-02' and time '08:30' should become alarm_time in local
        // milliseconds. Calendar months count from zero, so March is month index 2.
        long dentist = new GregorianCalendar(2013, Calendar.MARCH, 2, 8, 30).getTimeInMillis();
        assertEquals(1, count(db, "select count(*) from clock where note=? and alarm_time=?", "Dentist", String.valueOf(dentist)));
        // Crossing version 20 drops the temporary events.
        assertEquals(0, EventQueries.countTemporaryEvents(context));
    }
}
