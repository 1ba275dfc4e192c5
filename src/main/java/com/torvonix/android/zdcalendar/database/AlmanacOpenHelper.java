/*
 * Opens almanac_v3.db at schema version 1 with no create or upgrade work; the file's tables come
 * from the copy AlmanacDatabase.open makes before it builds this helper.
 */
package com.torvonix.android.zdcalendar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class AlmanacOpenHelper extends SQLiteOpenHelper {
	
	final AlmanacDatabase owner;

	public AlmanacOpenHelper(AlmanacDatabase owner, Context context) {
		super(context, "almanac_v3.db", null, 1);
		this.owner = owner;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	
}
