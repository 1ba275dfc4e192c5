/*
 * Forces a sync of the habit event source for the current user on a background thread. Afterwards,
 * on the UI thread, it saves the user through userLogic and broadcasts SYNC_EVENTS locally.
 */
package com.torvonix.android.zdcalendar;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;

final class SyncEventsTask extends AsyncTask {
	final UserInfoActivity activity;

	SyncEventsTask(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		return EventQueryFactory.getHabitSource(activity.getApplicationContext()).forceSync(activity.userInfo);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer syncResult = (Integer) result;
		activity.userLogic.updateUser(activity.userInfo);
		Intent sync = new Intent("com.torvonix.android.zdcalendar.action.SYNC_EVENTS");
		// Result codes 1001 and 1002 both map to syncResult 1; every other code, for example 1003
		// or 0, sends 0.
		sync.putExtra("syncResult", syncResult == 1001 || syncResult == 1002 ? 1 : 0);

		LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(sync);

		super.onPostExecute(syncResult);

	}
}
