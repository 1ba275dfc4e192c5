/*
 * Keeps per-clock extra values in "extra_info", where each row holds a type, a text value and the
 * owning clock's id in clock_id. readExtraInfo is the row mapper shared by mapRow and
 * queryGroupedByClock, and insertItem writes the same three fields back, so an AlarmItem's
 * sequence carries the clock id in both directions. getValueMap and queryGroupedByClock query
 * directly and build maps keyed by clock id, while the list and delete methods filter on clock_id.
 */
package com.torvonix.android.zdclock.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.CategoryDao;
import com.torvonix.android.zdclock.a.ZdclockSchema;
import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.migration.ClockTypeToUidPatcher;
import com.torvonix.android.zdclock.f.AlarmItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * extra data attached to clocks
 * 
 */
public class ExtraInfoDao extends BaseDao implements CategoryDao {

	public ExtraInfoDao(Context context) {
		super("extra_info", context, ZdclockSchema.getInstance());

		/*********************************
		 * patches aggregated here
		 *********************************/
		addUpgradeClass(ClockTypeToUidPatcher.class);
		/*********************************/
	}

	private static AlarmItem readExtraInfo(Cursor cursor) {
		AlarmItem extra = new AlarmItem();
		extra.setType(cursor.getInt(cursor
				.getColumnIndex("type")));
		extra.setText(cursor.getString(cursor
				.getColumnIndex("value")));
		// this is acatually the clock id
		extra.setSequence(cursor.getLong(cursor
				.getColumnIndex("clock_id")));
		return extra;
	}

	@Override
	protected final Object mapRow(Cursor cursor) {
		return readExtraInfo(cursor);
	}

	@Override
	public final AlarmItem findByClockAndType(SQLiteDatabase db, int type) {
		return (AlarmItem) queryFirst(db, ALL_COLUMNS, "clock_id=? AND type=?",
				new String[] { toStr(0L), toStr(type) });
	}

	@Override
	public final Map getValueMap(SQLiteDatabase db) {
		Cursor cursor = db.query(
				getTableName(),
				ALL_COLUMNS,
				"type=?",
				new String[] { toStr(12) },
				null, null, null);

		if (cursor != null) {
			Map infoValueMap = new HashMap();

			while (cursor.moveToNext()) {
				String value = cursor.getString(cursor
						.getColumnIndex("value"));
				long id = cursor.getLong(cursor
						.getColumnIndex("clock_id"));

				infoValueMap.put(id, value);
			}

			cursor.close();

			return infoValueMap;
		}

		return Collections.emptyMap();
	}

	@Override
	public final Map queryGroupedByClock(String whereClause, String[] whereArgs) {
		String[] columns = { "clock_id", "type", "value", };
		// The inner join drops extra_info rows whose clock_id has no matching clock._id, so
		// orphaned extras never appear; whereClause may filter on columns of either table.
		String tables = "clock INNER JOIN extra_info ON clock._id=extra_info.clock_id";

		Cursor cursor = getDatabase().query(tables, columns, whereClause,
				whereArgs, null, null, null);
		if (cursor != null) {
			Map<Long, List<AlarmItem>> alarmItems = new HashMap<Long, List<AlarmItem>>();

			while (cursor.moveToNext()) {
				AlarmItem item = readExtraInfo(cursor);
				long id = item.getSequence();

				// Groups rows by clock id in cursor order: rows for clocks 3, 7, 3 give {3=[first,
				// third], 7=[second]}.
				List<AlarmItem> detail = alarmItems.get(id);
				if (detail == null) {
					detail = new ArrayList<AlarmItem>();
					alarmItems.put(id, detail);
				}
				detail.add(item);
			}

			cursor.close();

			return alarmItems;
		}

		return Collections.emptyMap();
	}

	@Override
	public final List listByClockId(long clockId) {
		return queryList(ALL_COLUMNS, "clock_id=?",
				new String[] { Long.toString(clockId), }, "clock_id ASC");
	}

	@Override
	public final void deleteByClockId(long clockId) {
		getDatabase().delete(getTableName(),
				"clock_id=?",
				new String[] { toStr(clockId) });
	}

	@Override
	public final boolean insertItem(AlarmItem item) {
		// A null item, or an insert that insertRow does not report as positive, returns false. _id
		// is left out, so SQLite assigns it as the INTEGER PRIMARY KEY.
		if (item != null) {
			ContentValues values = new ContentValues();
			values.put("clock_id", item.getSequence());
			values.put("type", item.getType());
			values.put("value", item.getText());

			if (insertRow(values) > 0) {
				return true;
			}
		}

		return false;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		Map<String, String> cols = new HashMap<String, String>();

		cols.put("_id", "INTEGER PRIMARY KEY");
		cols.put("type", "INT");
		cols.put("value", "TEXT");
		cols.put("clock_id", "LONG");

		super.createTable(db, cols);
	}
}
