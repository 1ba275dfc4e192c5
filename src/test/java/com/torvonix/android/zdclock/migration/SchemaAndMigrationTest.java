package com.torvonix.android.zdclock.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.ZdclockSchema;
import com.torvonix.android.zdclock.a.a.DatabaseHelper;
import com.torvonix.android.zdclock.dao.EventExtrasDao;
import com.torvonix.android.zdclock.dao.ExtraInfoDao;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * zdclock.db as the schema creates it, and the version 42 patch that moves calendar event extras
 * out of extra_info into their own table.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemaAndMigrationTest {

    private static int count(SQLiteDatabase db, String sql, String... args) {
        Cursor cursor = db.rawQuery(sql, args);
        cursor.moveToFirst();
        int n = cursor.getInt(0);
        cursor.close();
        return n;
    }

    @Test
    public void schemaCreatesEveryTableWithItsSeedRows() {
        SQLiteDatabase db = DatabaseHelper.getDatabase(RuntimeEnvironment.getApplication(), ZdclockSchema.getInstance());
        String[] tables = { "clock", "history_clock", "extra_info", "torvonix_ad", "usr_data", "media_settings",
                "user_fav_settings", "strike_package", "live_content", "live_collection_info", "compensatory_info",
                "text_cache", "event_extras", "calendars", "recommend_info" };
        for (String table : tables) {
            assertEquals(table, 1, count(db, "select count(*) from sqlite_master where type='table' and name=?", table));
        }
        // The default ringtone template (-1) and the built-in strike package are seeded.
        assertEquals(1, count(db, "select count(*) from media_settings where template_type=?", "-1"));
        assertTrue(count(db, "select count(*) from strike_package") > 0);
    }

    @Test
    public void version42MovesEventExtrasIntoTheirTable() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(context.getCacheDir(), "zdclock41.db"), null);
        new ExtraInfoDao(context).onCreate(db);
        ContentValues extra = new ContentValues();
        extra.put("clock_id", 7);
        extra.put("type", 12);
        extra.put("value", "{\"event_type\":\"5\",\"account_name\":\"me@mail.example\",\"account_type\":\"com.google\",\"start_time\":1500}");
        db.insert("extra_info", null, extra);
        extra.put("clock_id", 8);
        extra.put("type", 3);
        extra.put("value", "{\"event_type\":1}");
        db.insert("extra_info", null, extra);

        new ClockEventExtrasPatcher().migrate(new EventExtrasDao(context), db, context);

        Cursor cursor = db.rawQuery("select event_id, event_type, account_name, account_type, calendar_uid, start_time from event_extras", null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(7, cursor.getLong(0));
        assertEquals(5, cursor.getInt(1));
        assertEquals("me@mail.example", cursor.getString(2));
        assertEquals("com.google", cursor.getString(3));
        assertEquals("000000000000000000000000000000c00", cursor.getString(4));
        assertEquals(1500, cursor.getLong(5));
        cursor.close();
        db.close();
    }
}
