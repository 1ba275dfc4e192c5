/*
 * Opens the event database zdcalendar.db and prepares its schema here, since
 * EventOpenHelper.onCreate creates nothing.
 */
package com.torvonix.android.zdcalendar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class BaseDatabase {

	protected Context context;

	protected SQLiteDatabase database;

	private EventOpenHelper openHelper;

	public BaseDatabase(Context context) {
		this.context = context;
	}
	
	public final void openDatabase() {
		String filePath = DatabasePaths.getDatabaseDir(context) + "zdcalendar.db";
		// Existence is checked before getWritableDatabase, which creates a missing file, so this
		// flag tells a new file from an old one.
		boolean isDbExist = (new File(filePath)).exists();
		
		openHelper = new EventOpenHelper(this, context);
		database = openHelper.getWritableDatabase();

		// An old file loses its almanac_data table; a new file gets the events table.
		if (isDbExist) {
			database.execSQL("drop table if exists almanac_data");
		} else {
			database.execSQL("create table events("
					+ " id integer primary key autoincrement,"
					+ " date text,"
					+ " time text,"
					+ "content text,"
					+ "flag integer,"
					+ "adition integer"
					+ ")");
		}
	}
	
	public final void closeDatabase() {
		database.close();
		openHelper.close();
	}
	
}
