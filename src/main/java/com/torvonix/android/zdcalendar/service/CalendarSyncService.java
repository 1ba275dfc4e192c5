/*
 * Runs the app's periodic sync on a CalendarSyncTask that startSync launches. performSync and
 * sendSyncResult are static helpers that take the service and use its context. The syncing flag is
 * set in startSync and cleared at the end of performSync, just before the service stops itself. It
 * keeps onStartCommand from launching a second task while one runs.
 */
package com.torvonix.android.zdcalendar.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.zdcalendar.event.calendar.CalendarCache;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.settings.AppConstants;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;

public class CalendarSyncService extends Service {
	boolean syncing = false;

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onStart(Intent intent, int startId) {
		startSync();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!syncing && intent != null)
			startSync();
		return START_STICKY;
	}

	private void startSync() {
		syncing = true;
		AsyncTask task = new CalendarSyncTask(this);
		// executeOnExecutor only exists from API 11, so older platforms fall back to execute().
		if (AppConstants.sdkVersion >= 11) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}

	// Syncs events and images, refreshes the bound third-party birthday calendars and starts the CalDAV sync;
	// gives the events' sync result, 1 for success and 0 for failure
	static int performSync(CalendarSyncService service) {
		int result = EventQueryFactory.getHabitSource(service.getApplicationContext()).performSync();
		EventQueryFactory.getReminderSource(service.getApplicationContext()).syncReminders();
		service.startService(new Intent(service.getApplicationContext(), ImgSyncService.class));
		CalendarCache calendarManager = EventQueryFactory.getSettingsSource(service.getApplicationContext());
		ZCalendar birthdayCalendar = calendarManager.findByUid("000000000000000000000000000000c04");
		// Credentials sync only when this calendar has status 0. The uids the binding listeners
		// stored under renren_uid and facebook_uid lead to the third-party calendars, and each one
		// found is synced with the flag set to true.
		if (birthdayCalendar.status == 0) {
			String renrenUid = (String) birthdayCalendar.getExtra("renren_uid");
			String facebookUid = (String) birthdayCalendar.getExtra("facebook_uid");
			ZCalendar renrenCalendar;
			if (renrenUid != null) {
				renrenCalendar = calendarManager.findByUid(renrenUid);
			} else {
				renrenCalendar = null;
			}
			ZCalendar facebookCalendar;
			if (facebookUid != null) {
				facebookCalendar = calendarManager.findByUid(facebookUid);
			} else {
				facebookCalendar = null;
			}
			if (renrenCalendar != null) {
				CalendarShareUtils.syncShareCredentials(service.getApplicationContext(), renrenCalendar, true);
			}
			if (facebookCalendar != null) {
				CalendarShareUtils.syncShareCredentials(service.getApplicationContext(), facebookCalendar, true);
			}
		}
		CaldavSyncService.startSyncForAllAccounts(service.getApplicationContext());
		// Clearing the flag before stopSelf lets a later start command launch a new task.
		service.syncing = false;
		service.stopSelf();
		return result;
	}

	static void sendSyncResult(CalendarSyncService service, int result) {
		// Sent through LocalBroadcastManager, so only receivers in this process get the result
		// under syncResult.
		Intent intent = new Intent("com.torvonix.android.zdcalendar.action.SYNC_EVENTS");
		intent.putExtra("syncResult", result);
		LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(intent);
	}
}
