/*
 * Stores tag-like ClockInfo rows in "live_collection_info". onCreate creates the table and then
 * seeds it with one default row per id from IdConstants.extendedIds. readLiveCollection maps rows
 * back and is shared by mapRow and, through readAll2, by the sorted list query. insertDefaultTags
 * and readLiveCollection use the same column-to-field pairs, so a seeded row reads back with the
 * fields that ClockInfo(id) started with.
 */
package com.torvonix.android.zdclock.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.TagDao;
import com.torvonix.android.zdclock.a.ZdclockSchema;
import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.migration.ClockTableRebuild41Patcher;
import com.torvonix.android.zdclock.data.alarm.ClockInfo;
import com.torvonix.android.zdclock.logic.impl.IdConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * live collection info table
 * 
 */
public class LiveCollectionDao extends BaseDao implements TagDao {

	public LiveCollectionDao(Context context) {
		super("live_collection_info", context, ZdclockSchema.getInstance());

		/*********************************
		 * patches aggregated
		 *********************************/
		addUpgradeClass(ClockTableRebuild41Patcher.class);
		/*********************************/
	}

	@SuppressWarnings("unchecked")
	private void insertDefaultTags(SQLiteDatabase db) {
		// Builds each default row from a new ClockInfo(id) and writes it through the db passed to
		// onCreate, so seeding happens inside table creation; an empty id list leaves the table
		// empty.
		for (final int id : (List<Integer>) IdConstants.extendedIds) {
			ClockInfo tag = new ClockInfo(id);
			ContentValues values = new ContentValues();
			values.put("cid",
					tag.getId());
			values.put("lid",
					tag.getState());
			values.put("name",
					tag.getRemark());
			values.put("status",
					tag.getDelayCount());
			values.put("tag_type",
					tag.getRepeatType());
			values.put("tag_update_time",
					tag.getStartTime());
			values.put("icon_url",
					tag.getTitle());
			values.put("tag_expires",
					tag.getNextTime());
			super.insertRowInDb(db, values);
		}
	}

	private static ClockInfo readLiveCollection(Cursor cursor) {
		// cid becomes the ClockInfo id through the constructor, and every other column goes
		// through a setter, reversing the pairs used in insertDefaultTags.
		ClockInfo info = new ClockInfo(
				cursor.getInt(cursor
						.getColumnIndex("cid")));
		info.setRemark(cursor.getString(cursor
				.getColumnIndex("name")));
		info.setDelayCount(cursor.getInt(cursor
				.getColumnIndex("status")));
		info.setState(cursor.getInt(cursor
				.getColumnIndex("lid")));
		info.setRepeatType(cursor.getInt(cursor
				.getColumnIndex("tag_type")));
		info.setStartTime(cursor
				.getLong(cursor
						.getColumnIndex("tag_update_time")));
		info.setTitle(cursor.getString(cursor
				.getColumnIndex("icon_url")));
		info.setNextTime(cursor
				.getLong(cursor
						.getColumnIndex("tag_expires")));
		return info;
	}

	private static List<ClockInfo> readAll2(Cursor cursor) {
		List<ClockInfo> result = new ArrayList<ClockInfo>();

		// Reads from the first row; the count bound together with isAfterLast turns an empty
		// cursor into an empty list, and the finally block closes the cursor even when mapping
		// throws.
		cursor.moveToFirst();
		int index = 0;
		int count = cursor.getCount();
		try {
			for (; !cursor.isAfterLast() && index < count; index++) {
				result.add(readLiveCollection(cursor));
				cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	@Override
	protected final Object mapRow(Cursor cursor) {
		return readLiveCollection(cursor);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected final List<ClockInfo> queryListSorted(String[] cols, String where, String[] args,
			String orderBy) {
		final Cursor cursor = getDatabase().query(getTableName(), cols, where,
				args, null, null, orderBy, null);
		return readAll2(cursor);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		Map<String, String> cols = new HashMap<String, String>();
		cols.put("cid", "INT");
		cols.put("name", "TEXT");
		cols.put("status", "INT");
		cols.put("lid", "INT");
		cols.put("tag_type", "INT");
		cols.put("tag_update_time", "LONG");
		cols.put("icon_url", "TEXT");
		cols.put("tag_expires", "LONG");
		super.createTable(db, cols);
		// Seeding must come after createTable, because the inserts need the table to exist.
		insertDefaultTags(db);
	}
}
