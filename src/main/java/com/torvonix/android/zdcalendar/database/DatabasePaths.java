package com.torvonix.android.zdcalendar.database;

import android.content.Context;

/**
 * Central place for the path of the databases.
 */
public final class DatabasePaths {

	/**
	 * The path ends with a slash, so callers append file names directly.
	 */
	public static String getDatabaseDir(Context context) {
		return "data/data/" + context.getPackageName() + "/databases/";
	}
	
}
