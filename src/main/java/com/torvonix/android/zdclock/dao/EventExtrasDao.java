/*
 * Declares the "event_extras" table for the shared ZdclockSchema and registers its upgrade
 * patcher. onCreate lists thirteen columns with "id" as the INTEGER PRIMARY KEY, so SQLite assigns
 * it when an insert leaves it out; nothing in this class inserts rows or reads these columns one
 * by one.
 */
package com.torvonix.android.zdclock.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.ZdclockSchema;
import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.DatabaseDao;
import com.torvonix.android.zdclock.migration.ClockEventExtrasPatcher;

import java.util.HashMap;
import java.util.Map;

public class EventExtrasDao extends BaseDao implements DatabaseDao {

	public EventExtrasDao(Context context) {
		super("event_extras", context, ZdclockSchema.getInstance());

		addUpgradeClass(ClockEventExtrasPatcher.class);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		Map<String, String> cols = new HashMap<String, String>();

		cols.put("id", "INTEGER PRIMARY KEY");
		cols.put("event_type", "INT");
		cols.put("event_id", "LONG");
		cols.put("calendar_uid", "TEXT");
		cols.put("account_type", "TEXT");
		cols.put("account_name", "TEXT");
		cols.put("start_time", "LONG");
		cols.put("event_origin", "TEXT");
		cols.put("id_in_origin", "TEXT");
		// The four sync_data columns are plain TEXT, and this class gives none of them a meaning.
		cols.put("sync_data1", "TEXT");
		cols.put("sync_data2", "TEXT");
		cols.put("sync_data3", "TEXT");
		cols.put("sync_data4", "TEXT");

		super.createTable(db, cols);
	}

	@Override
	protected final Object mapRow(Cursor cursor) {
		return new Object();
	}
}
