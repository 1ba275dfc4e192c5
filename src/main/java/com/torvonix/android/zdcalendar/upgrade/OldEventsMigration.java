/*
 * Copies flag 0 and flag 1 rows from the events table of the old zdcalendar.db into the reminder
 * store returned by EventQueryFactory, at most once per install. The HasTransferedOldEvents
 * preference records success, so later runs skip the work, while an exception leaves it unset and
 * the next run tries again. Flag 0 rows become all-day events and flag 1 rows timed events.
 */
package com.torvonix.android.zdcalendar.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvonix.android.zdcalendar.event.calendar.EventDao;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.DateUtils;

import java.io.File;
import java.util.Date;

public final class OldEventsMigration extends ListenerUpgradeStep {

	@Override
	public final void apply(Context context) {
		Log.i("Patcher", "Apply patcher: 42");
		
		SharedPreferences pref = GlobalPrefs.getPreferences(context);
		boolean succeeded = pref.getBoolean("HasTransferedOldEvents", false);
		if (!succeeded) {
			try {
				File dbFile = context.getDatabasePath("zdcalendar.db");
				// A missing file falls through to success, so the preference is set and no retry
				// follows.
				if (dbFile != null && dbFile.exists()) {
					SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null,
							SQLiteDatabase.OPEN_READONLY);
					try {
					Cursor c = db.query("events", null, "(flag=0 or flag=1)", null, null, null, null);
					if (c != null) {
						// An empty result closes the cursor and still counts as success.
						if (c.getCount() == 0) {
							c.close();
						} else {
							signalStepComplete();
							
							EventDao dbEvent = EventQueryFactory.getReminderSource(context);

							int dateIdx = c.getColumnIndex("date");
							int timeIdx = c.getColumnIndex("time");
							int contentIdx = c.getColumnIndex("content");
							int flagIdx = c.getColumnIndex("flag");
							while (c.moveToNext()) {
								notifyListener();
								
								int flag = c.getInt(flagIdx);
								// Date and time columns are joined with one space to fit the
								// yyyy-MM-dd HH:mm pattern; rows that give no date are skipped.
								String date = c.getString(dateIdx) + " " + c.getString(timeIdx);
								Date dateTime = DateUtils.parseDate(date, "yyyy-MM-dd HH:mm");
								if (dateTime != null) {
									String content = c.getString(contentIdx);
									boolean isAllDay = flag == 0;
									
									Event event = new Event();
									event.type = 0;
									event.content = content;
									long time = dateTime.getTime();
									// All-day starts are cut to a whole multiple of a day in ms:
									// 90,000,000 / 86,400,000 = 1, giving 86,400,000.
									if (isAllDay) {
										event.allDay = 1;
										// truncate to the start of the day (UTC)
										event.startTime = new Date(time / 86400000L * 86400000L);
									} else {
										event.allDay = 0;
										event.startTime = new Date(dateTime.getTime());
									}
									dbEvent.onEventChanged(event);
								}
							}
							c.close();
							signalStepComplete();
						}
					}
					} finally {
						db.close();
					}
				}
				succeeded = true;
			} catch (Exception e) {
				Log.e("Patcher", "Transfer of old events failed", e);
				succeeded = false;
				signalStepComplete();
			}
			
			if (succeeded) {
				pref.edit().putBoolean("HasTransferedOldEvents", true).commit();
			}
		}
	}

	@Override
	public final boolean isApplicable(Context context, int oldVer, int newVer) {
		// Also runs when no version was ever stored (-1), which the base rule rejects.
		return oldVer < 0 || super.isApplicable(context, oldVer, newVer);
	}
	
}
