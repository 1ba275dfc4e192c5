package com.torvonix.android.zdcalendar.service;

import android.os.AsyncTask;

/**
 * Runs the cloud sync off the main thread, then announces SYNC_EVENTS with syncResult 1 when every
 * step ran and 0 when one failed.
 */
final class CalendarSyncTask extends AsyncTask {
	final CalendarSyncService service;

	CalendarSyncTask(CalendarSyncService service) {
		this.service = service;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		try {
			CalendarSyncService.performSync(service);
			return Integer.valueOf(1);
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
