/*
 * Stores compensatory-info rows in the "compensatory_info" table and turns them back into
 * AlarmIdList objects. The constructor binds the table to the shared ZdclockSchema and registers
 * one upgrade patcher. onCreate defines the columns. Both mapRow and queryListSorted go through
 * readCompensatory, so every read path uses the same column-to-field mapping.
 */
package com.torvonix.android.zdclock.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.HistoryDao;
import com.torvonix.android.zdclock.a.ZdclockSchema;
import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.migration.ClockTableRebuild38Patcher;
import com.torvonix.android.zdclock.f.AlarmIdList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * compensatory info dao
 * 
 */
public class CompensatoryInfoDao extends BaseDao implements HistoryDao {

	public CompensatoryInfoDao(Context context) {
		super("compensatory_info", context, ZdclockSchema.getInstance());

		/*********************************
		 * patches aggregated here
		 *********************************/
		addUpgradeClass(ClockTableRebuild38Patcher.class);
		/*********************************/
	}

	/**
	 * Reads the current cursor row by column name, so the projection passed in must include all
	 * nine columns; a missing one makes getColumnIndex return -1. Column and setter names differ:
	 * "year" feeds setLevel, "notify_time" feeds setId, "hid" feeds setStatus and "status" feeds
	 * setMode.
	 */
	private static AlarmIdList readCompensatory(Cursor cursor) {
		AlarmIdList item = new AlarmIdList();
		item.setLevel(cursor
				.getInt(cursor.getColumnIndex("year")));
		item.setId(cursor.getLong(cursor
				.getColumnIndex("notify_time")));
		item.parseIds(cursor.getString(cursor
				.getColumnIndex("action_date_list")));
		item.setType(cursor.getInt(cursor
				.getColumnIndex("type")));
		item.setStatus(cursor.getInt(cursor
				.getColumnIndex("hid")));
		item.setSource(cursor.getString(cursor
				.getColumnIndex("holiday_name")));
		item.setMode(cursor.getInt(cursor
				.getColumnIndex("status")));
		item.setStartTime(cursor.getLong(cursor
				.getColumnIndex("start_date")));
		item.setEndTime(cursor.getLong(cursor
				.getColumnIndex("end_date")));
		return item;
	}

	@Override
	protected final Object mapRow(Cursor cursor) {
		return readCompensatory(cursor);
	}

	@Override
	@SuppressWarnings("unchecked")
	public final List<AlarmIdList> queryListSorted(String[] columns,
			String selection, String[] selectionArgs, String orderBy) {
		Cursor cursor = getDatabase().query(getTableName(), columns, selection,
				selectionArgs, null, null, orderBy, null);
		List<AlarmIdList> result = new ArrayList<AlarmIdList>();
		// Copies rows from the first one onward and stops at isAfterLast or at getCount, so an
		// empty cursor (count 0) gives an empty list; the finally block closes the cursor even if
		// mapping a row throws.
		cursor.moveToFirst();
		int index = 0;
		int count = cursor.getCount();
		try {
			for (; !cursor.isAfterLast() && index < count; index++) {
				result.add(readCompensatory(cursor));
				cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		Map<String, String> cols = new HashMap<String, String>();
		cols.put("year", "INT");
		cols.put("notify_time", "LONG");
		cols.put("action_date_list", "TEXT");
		cols.put("type", "INT");
		cols.put("holiday_name", "TEXT");
		cols.put("hid", "INT");
		cols.put("status", "INT");
		cols.put("start_date", "LONG");
		cols.put("end_date", "LONG");
		super.createTable(db, cols);
	}
}
