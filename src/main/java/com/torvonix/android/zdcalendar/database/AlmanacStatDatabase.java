/*
 * Queries the lunarcalendar_stat table of the almanac database that AlmanacDatabase.open opens, so
 * open must run first. Both methods return a cursor already on its first row, or null when nothing
 * matches.
 */
package com.torvonix.android.zdcalendar.database;

import android.content.Context;
import android.database.Cursor;

import com.torvonix.android.zdcalendar.util.CalendarUtils;

public final class AlmanacStatDatabase extends AlmanacDatabase {

	public AlmanacStatDatabase(Context context) {
		super(context);
	}
	
	public final Cursor queryByDate(String date) {
		String sql = CalendarUtils.formatPlaceholders("select * from {0} where {1} =?",
				"lunarcalendar_stat", "dt");
		
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(date) });
		if (cursor == null || !cursor.moveToFirst()) {
			if (cursor != null) {
				cursor.close();
			}
			cursor = null;
		}
		
		return cursor;
	}
	
	/**
	 * Keeps rows whose dt lies between from and to inclusive and whose bitsColumn value shares at
	 * least one bit with flag, ordered by dt; for flag 4 a value of 6 matches and 3 does not.
	 */
	public final Cursor queryByDateRange(String from, String to, String bitsColumn, long flag) {
		String sql = CalendarUtils.formatPlaceholders("select * from {0} where {1} >=? and {2}<=? and {3}&{4}>0 order by {5} ",
				"lunarcalendar_stat", "dt", "dt", bitsColumn, String.valueOf(flag), "dt");
		
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(from), String.valueOf(to) });
		if (cursor == null || !cursor.moveToFirst()) {
			if (cursor != null) {
				cursor.close();
			}
			cursor = null;
		}
		
		return cursor;
	}

}
