/*
 * Opens zdcalendar.db at schema version 1 and does no create or upgrade work;
 * BaseDatabase.openDatabase creates the events table itself after opening.
 */
package com.torvonix.android.zdcalendar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class EventOpenHelper extends SQLiteOpenHelper {
	final BaseDatabase owner;
	
	public EventOpenHelper(BaseDatabase owner, Context context) {
		super(context, "zdcalendar.db", null, 1);
		this.owner = owner;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	
}
