package com.torvonix.android.zdcalendar.database;

import android.content.Context;

/**
 * Central place for the path of the databases.
 */
public final class DatabasePaths {

	/**
	 * The context's own databases dir, where SQLiteOpenHelper opens its files. The path ends with
	 * a slash, so callers append file names directly.
	 */
	public static String getDatabaseDir(Context context) {
		return context.getDatabasePath("zdcalendar.db").getParent() + "/";
	}
	
}
