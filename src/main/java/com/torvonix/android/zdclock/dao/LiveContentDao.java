/*
 * Maps "live_content" rows into RingSettings objects and defines the table's columns when it is
 * created. The constructor registers two upgrade patchers on the shared ZdclockSchema. Every
 * column is fetched by name, so any projection used with mapRow must include all the columns it
 * reads.
 */
package com.torvonix.android.zdclock.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.NoteDao;
import com.torvonix.android.zdclock.a.ZdclockSchema;
import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.migration.ClockTableRebuild36bPatcher;
import com.torvonix.android.zdclock.migration.ClockTagUpdateTimePatcher;
import com.torvonix.android.zdclock.data.alarm.RingSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * live content dao
 * 
 */
public class LiveContentDao extends BaseDao implements NoteDao {

	public LiveContentDao(Context context) {
		super("live_content", context, ZdclockSchema.getInstance());
		
		/*********************************
		 * patches aggregated here
		 *********************************/
		addUpgradeClass(ClockTableRebuild36bPatcher.class);
		addUpgradeClass(ClockTagUpdateTimePatcher.class);
		/*********************************/
	}

	@Override
	protected final Object mapRow(Cursor cursor) {
		// Column names and setter names differ: order_id feeds setSoundType, tag_type feeds
		// setDuration, json and language become the ring path and ring name, state feeds
		// setFadeSeconds, is_last feeds setAlarmStyle and tag_update_time feeds setDelayTime. LONG
		// columns are read with getLong and INT columns with getInt.
		RingSettings info = new RingSettings();
		info.setAlarmMode(cursor.getInt(cursor.getColumnIndex("lid")));
		info.setVolume(cursor.getInt(cursor.getColumnIndex("cid")));
		info.setSoundType(cursor.getInt(cursor.getColumnIndex("order_id")));
		info.setVibrateMode(cursor.getInt(cursor.getColumnIndex("type")));
		info.setDuration(cursor.getInt(cursor.getColumnIndex("tag_type")));
		info.setStartTime(cursor.getLong(cursor.getColumnIndex("tag_expires")));
		info.setRingPath(cursor.getString(cursor.getColumnIndex("json")));
		info.setRingName(cursor.getString(cursor.getColumnIndex("language")));
		info.setRingDuration(cursor.getLong(cursor.getColumnIndex("last_modified")));
		info.setFadeSeconds(cursor.getInt(cursor.getColumnIndex("state")));
		info.setAlarmStyle(cursor.getInt(cursor.getColumnIndex("is_last")));
		info.setDelayTime(cursor.getLong(cursor.getColumnIndex("tag_update_time")));
		return info;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		Map<String, String> cols = new HashMap<String, String>();
		// _id is the INTEGER PRIMARY KEY, so SQLite assigns it; mapRow never reads it.
		cols.put("_id", "INTEGER PRIMARY KEY");
		cols.put("lid", "INT");
		cols.put("cid", "INT");
		cols.put("order_id", "INT");
		cols.put("type", "INT");
		cols.put("tag_type", "INT");
		cols.put("tag_expires", "LONG");
		cols.put("json", "TEXT");
		cols.put("last_modified", "LONG");
		cols.put("language", "TEXT");
		cols.put("state", "INT");
		cols.put("is_last", "INT");
		cols.put("tag_update_time", "LONG");
		super.createTable(db, cols);
	}
}
