/*
 * Defines the "calendars" table for the BaseDao framework. The constructor binds the table name,
 * context and shared schema instance, and registers one upgrade class. onCreate builds a map from
 * column name to SQL type text, and createTable turns that map into the table.
 */
package com.torvonix.android.zdclock.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

import com.torvonix.android.zdclock.a.ZdclockSchema;
import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.DatabaseDao;
import com.torvonix.android.zdclock.migration.Version42Upgrade;

public class CalendarDao extends BaseDao implements DatabaseDao {

	public CalendarDao(Context context) {
		// The table name and schema instance given here are the ones that onCreate's createTable
		// call and the registered upgrade class work against.
		super("calendars", context, ZdclockSchema.getInstance());
		addUpgradeClass(Version42Upgrade.class);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Each key is a column name and each value is its SQL type text. calendar_id, as INTEGER
		// PRIMARY KEY, is the only key column; the text columns hold settings and linked
		// calendars.
		Map<String, String> schema = new HashMap<String, String>();
        schema.put("calendar_id", "INTEGER PRIMARY KEY");

        schema.put("calendar_uid", "TEXT");
        schema.put("calendar_status", "INT");
        schema.put("update_time", "LONG");
        schema.put("create_time", "LONG");

        schema.put("calendar_color", "INT");
        schema.put("show_lunar", "INT");
        schema.put("show_festival", "INT");
        schema.put("show_workday", "INT");

        schema.put("calendar_type", "INT");
        schema.put("calendar_category", "INT");

        schema.put("calendar_order", "LONG");

        schema.put("calendar_name", "TEXT");
        schema.put("calendar_origin", "TEXT");
        schema.put("icon_url", "TEXT");
        schema.put("bg_url", "TEXT");
        schema.put("calendar_description", "TEXT");
        schema.put("calendar_setting", "TEXT");
        schema.put("third_party_calendars", "TEXT");

        createTable(database, schema);
    }

	@Override
	protected Object mapRow(Cursor cursor) {
        return new Object();
	}
}
