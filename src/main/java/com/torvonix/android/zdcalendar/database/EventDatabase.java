package com.torvonix.android.zdcalendar.database;

import android.content.Context;
import android.database.Cursor;

/**
 * Offers some API for querying and deleting data, if some more complicated
 * operation is needed, inherit from the base class and then add in the needed
 * one.
 */
public final class EventDatabase extends BaseDatabase {

	public EventDatabase(Context context) {
		super(context);
	}
	
	/**
	 * Returns the raw cursor unpositioned. The caller moves and closes it.
	 */
	public final Cursor queryByFlag(int flag) {
		Cursor cursor = database.rawQuery("select * from events where flag=" + flag, null);
		return cursor;
	}
	
	/**
	 * True only if at least one flag 3 row was removed.
	 */
	public final boolean deleteFlag3Events() {
		int deleteCount = database.delete("events", "flag=3", null);
		return deleteCount>0 ? true : false ;
	}

}
