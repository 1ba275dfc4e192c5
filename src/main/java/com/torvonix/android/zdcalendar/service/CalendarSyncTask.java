package com.torvonix.android.zdcalendar.service;

import android.os.AsyncTask;

/**
 * Runs the cloud sync off the main thread, then announces SYNC_EVENTS with the events' sync result:
 * 1 when they synced, 0 when that or another step failed.
 */
final class CalendarSyncTask extends AsyncTask {
	final CalendarSyncService service;

	CalendarSyncTask(CalendarSyncService service) {
		this.service = service;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		try {
			return Integer.valueOf(CalendarSyncService.performSync(service));
		} catch (RuntimeException e) {
			e.printStackTrace();
			// performSync clears the flag and stops the service only after its last step
			service.syncing = false;
			service.stopSelf();
			return Integer.valueOf(0);
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		CalendarSyncService.sendSyncResult(service, ((Integer) result).intValue());
	}
}
