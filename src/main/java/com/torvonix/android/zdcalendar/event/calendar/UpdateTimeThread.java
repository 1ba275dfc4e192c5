/*
 * Background thread, started by CalendarCache.scheduleSync after a write, that stamps pending
 * calendar rows with server time.
 */
package com.torvonix.android.zdcalendar.event.calendar;

import android.content.ContentValues;

import com.torvonix.common.util.HttpUploader;

final class UpdateTimeThread extends Thread {

	final CalendarCache owner;

	UpdateTimeThread(CalendarCache calendarCache)
	{
		owner = calendarCache;
	}

	@Override
	public final void run() {
		// stamp rows that were marked as changed (update_time 0) with the current time
		long localTime = HttpUploader.getServerTime();
		ContentValues values = new ContentValues();
		values.put("update_time", localTime);
		// The <= test also catches negative values, the same rows that needsSync counts as
		// pending.
		String prefix = "update_time<=?";
		String[] whereArgs = new String[] { "0" };
		owner.table.update("calendars", values, prefix, whereArgs);
	}

	
}
