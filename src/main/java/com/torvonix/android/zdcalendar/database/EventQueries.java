/*
 * Static helpers that each open a database, run one query, read the rows and close everything
 * before returning, so callers never hold a connection. The almanac lookups go through
 * AlmanacStatDatabase and turn rows into FlagNameList records via readRecords; the event helpers
 * go through EventDatabase and select rows by flag value, 3 for temporary events and 2 for dated
 * ones.
 */
package com.torvonix.android.zdcalendar.database;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.torvonix.android.zdcalendar.notes.FlagNameList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class EventQueries {
	
	static String TAG = "DatabaseHandler";

	public static final FlagNameList findByDate(Context context, String date) {
		FlagNameList flagName = null;

		AlmanacStatDatabase statDatabase = new AlmanacStatDatabase(context);
		statDatabase.open();
		Cursor cursor = statDatabase.queryByDate(date);
		// A null cursor means no row for the date, so the database is closed and null is returned.
		if (cursor == null) {
			statDatabase.close();
		} else {
			List<FlagNameList> list = readRecords(cursor);

			cursor.close();
			statDatabase.close();
			// If several rows share the date, only the first record is returned.
			if (list.size() > 0) {
				flagName = list.get(0);
			}
		}
		return flagName;
	}

	public static final List listInRange(Context context, String from, String to, String bitsColumn, long flag) {
		List<FlagNameList> list = null;

		AlmanacStatDatabase statDatabase = new AlmanacStatDatabase(context);
		statDatabase.open();
		Cursor cursor = statDatabase.queryByDateRange(from, to, bitsColumn, flag);
		// No matching rows gives an empty list rather than null, so callers can iterate over the
		// result directly.
		if (cursor == null) {
			list = new ArrayList<FlagNameList>(0);
		} else {
			list = readRecords(cursor);
			cursor.close();
		}
		statDatabase.close();

		return list;
	}
	
	/**
	 * moveToFirst rewinds the cursor so every row is read once, even if it is already on row one.
	 * The yi columns fill the plain bit pair and the ji columns fill the Ext pair.
	 */
	private static List readRecords(Cursor cursor) {
		int dtIdx = cursor.getColumnIndex("dt");
		int yi1Idx =  cursor.getColumnIndex("yi_1");
		int ji1Idx =  cursor.getColumnIndex("ji_1");
		int yi2Idx =  cursor.getColumnIndex("yi_2");
		int ji2Idx =  cursor.getColumnIndex("ji_2");
		int tsIdx =  cursor.getColumnIndex("ts");
		int zsIdx =  cursor.getColumnIndex("zs");
		int jxIdx =  cursor.getColumnIndex("jx");
		
		List<FlagNameList> list = new ArrayList<FlagNameList>();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				FlagNameList flagName = new FlagNameList();
				flagName.label = cursor.getString(dtIdx);
				flagName.lowBits = cursor.getLong(yi1Idx);
				flagName.highBits = cursor.getLong(yi2Idx);
				flagName.lowBitsExt = cursor.getLong(ji1Idx);
				flagName.highBitsExt = cursor.getLong(ji2Idx);
				flagName.title = cursor.getString(tsIdx);
				flagName.sortOrder = cursor.getInt(zsIdx);
				flagName.colorIndex = cursor.getInt(jxIdx);

				list.add(flagName);
			} while (cursor.moveToNext());
		}
		
		return list;
	}
	
	/**
	 * Opens, deletes and closes in one call; whether any rows were deleted is not passed back to
	 * the caller.
	 */
	public static final void deleteTemporaryEvents(Context context) {
		EventDatabase database = new EventDatabase(context);
		database.openDatabase();
		database.deleteFlag3Events();
		database.closeDatabase();
	}
	
	public static final int countTemporaryEvents(Context context) {
		int result = 0;

		EventDatabase database = new EventDatabase(context);
		database.openDatabase();
		Cursor cursor = database.queryByFlag(3);
		// The count stays 0 when the cursor has no rows; otherwise it is the full row count of
		// flag 3 events.
		if (cursor != null && cursor.moveToFirst()) {
			result = cursor.getCount();
		}
		cursor.close();
		database.closeDatabase();
		
		return result;
	}
	
	public static final List getFlag2Dates(Context context) {
		ArrayList<Long> list = new ArrayList<Long>();
		
		EventDatabase database = new EventDatabase(context);
		database.openDatabase();
		Cursor cursor = database.queryByFlag(2);
		if (cursor != null && cursor.moveToFirst()) {
			// Dates are parsed in the default time zone, so each value is local midnight in
			// milliseconds.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			do {
				String date = cursor.getString(cursor.getColumnIndex("date"));
				// A row whose date does not parse as yyyy-MM-dd is skipped without failing the
				// whole list.
				try {
					Date d = sdf.parse(date);
					list.add(Long.valueOf(d.getTime()));
					
					Log.d(TAG, sdf.format(d));
				} catch (Exception e) {}
			} while (cursor.moveToNext());
		}
		// Sorting gives ascending timestamps whatever the row order in the table.
		Collections.sort(list);
		
		cursor.close();
		database.closeDatabase();
		
		return list;
	}
	
}
