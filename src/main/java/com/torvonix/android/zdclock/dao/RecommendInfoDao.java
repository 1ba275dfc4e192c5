/*
 * Defines the "recommend_info" table, whose four columns tie recommendation text and time to a
 * clock by clock_uid, and maps each row to a ReminderRecord. The constructor registers two chained
 * upgrade patchers on the shared ZdclockSchema.
 */
package com.torvonix.android.zdclock.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.RecommendDao;
import com.torvonix.android.zdclock.a.ZdclockSchema;
import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.migration.ClockShowTypePatcher;
import com.torvonix.android.zdclock.migration.ClockTableRebuild36Patcher;
import com.torvonix.android.zdclock.data.reminder.ReminderRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * 智能推荐信息表
 * 
 */
public class RecommendInfoDao extends BaseDao implements RecommendDao {

	public RecommendInfoDao(Context context) {
		super("recommend_info", context, ZdclockSchema.getInstance());
		
		/*********************************
		 * patches aggregated here
		 *********************************/
		addUpgradeClass(ClockTableRebuild36Patcher.class).addUpgradeClass(
				ClockShowTypePatcher.class);
		/*********************************/
	}

	@Override
	protected final Object mapRow(Cursor cursor) {
		// clock_uid goes to setName, recommend_str to setData, recommend_time to setTime and
		// show_type to setType; each is looked up by name, so all four must be in the projection.
		ReminderRecord newInstance = new ReminderRecord();
		newInstance.setName(cursor.getString(cursor
				.getColumnIndex("clock_uid")));
		newInstance.setData(cursor.getString(cursor
				.getColumnIndex("recommend_str")));
		newInstance.setTime(cursor.getLong(cursor
				.getColumnIndex("recommend_time")));
		newInstance.setType(cursor.getInt(cursor
				.getColumnIndex("show_type")));
		return newInstance;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// None of these four columns is declared a primary key here.
		Map<String, String> cols = new HashMap<String, String>();
		cols.put("clock_uid", "TEXT");
		cols.put("recommend_str", "TEXT");
		cols.put("recommend_time", "LONG");
		cols.put("show_type", "INT");
		super.createTable(db, cols);
	}

}
