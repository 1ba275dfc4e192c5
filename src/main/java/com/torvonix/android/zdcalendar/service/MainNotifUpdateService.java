/*
 * Refreshes the daily notification on every start, and also reports the channel install status
 * when GlobalPrefs.isFirstTimeToday returns true for the IsTodayLogEventPassive key.
 */
package com.torvonix.android.zdcalendar.service;

import android.app.IntentService;
import android.content.Intent;

import com.torvonix.android.zdcalendar.ReminderNotifier;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

public class MainNotifUpdateService extends IntentService {
	public MainNotifUpdateService() {
		super("NotifUpdateService");
	}

	protected void onHandleIntent(Intent intent) {
		ReminderNotifier.showDailyNotification(getApplicationContext());
		boolean isFirst = GlobalPrefs.isFirstTimeToday(
				getApplicationContext(), "IsTodayLogEventPassive");
		if(isFirst){
			CalendarUtils.reportChannelInstallStatus(getApplicationContext());
		}
	}
}
