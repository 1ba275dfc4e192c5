/*
 * Stores plain text values keyed by an integer _id in the text_cache table.
 */
package com.torvonix.android.zdclock.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.MemoDao;
import com.torvonix.android.zdclock.a.ZdclockSchema;
import com.torvonix.android.zdclock.a.a.BaseDao;

import java.util.HashMap;
import java.util.Map;

public class TextCacheDao extends BaseDao implements MemoDao {

    public TextCacheDao(Context context) {
        super("text_cache", context, ZdclockSchema.getInstance());
    }
    
    /**
     * Each row maps to just its value String rather than an object, so results of generic queries
     * must be cast to String; _id is not read.
     */
    @Override
    protected final Object mapRow(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("value"));
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("_id", "INTEGER PRIMARY KEY");
        fields.put("value", "TEXT");
        createTable(db, fields);
    }
}
