/*
 * Schedules one wake-up broadcast for 20:30: today if that time has not yet been reached, tomorrow
 * otherwise. The pending intent uses request code 0 and FLAG_UPDATE_CURRENT, so calling start
 * again replaces the earlier alarm rather than adding another.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdclock.logic.Startable;

import java.util.Calendar;

public final class ReminderLogicImpl implements Startable {
	
	private static Startable instance;
	
	private int hour = 20;
	private int minute = 30;
	
	/**
	 * Computed from the initializers above: 20 * 3600000 + 30 * 60000 = 73800000.
	 */
	private long reminderMillis = hour * 3600000L + minute * 60000L;
	
	private Context context;
	
	private ReminderLogicImpl(Context context) {
		this.context = context;
	}
	
	static Startable getInstance(Context context) {
		if (instance == null) {
			instance = new ReminderLogicImpl(context.getApplicationContext());
		}
		return instance;
	}

	public void start() {
		Calendar c = Calendar.getInstance();
		
		// Seconds are ignored, so at 20:30:59 current equals reminderMillis and the alarm moves to
		// the next day.
		long current = c.get(Calendar.HOUR_OF_DAY) * 3600000L + c.get(Calendar.MINUTE) * 60000L;
		
		if (current >= reminderMillis) {
			// Moves the date one day ahead; hour and minute are overwritten below, so at 21:00 the
			// target becomes 20:30 tomorrow.
			c.setTimeInMillis(System.currentTimeMillis() + 86400000);
		}
		
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.clear(Calendar.SECOND);
		
		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		Intent intent = new Intent();
		intent.addCategory("com.torvonix.android.zdclock.CATEGORY");
		intent.setAction("com.torvonix.android.zdclock.REMIND_ADD");
		
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
	}

}
