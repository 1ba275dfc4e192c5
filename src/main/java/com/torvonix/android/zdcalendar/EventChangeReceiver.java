package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class EventChangeReceiver extends BroadcastReceiver {
	final EventListActivity activity;
	EventChangeReceiver(EventListActivity eventListActivity) {
		this.activity = eventListActivity;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only these two actions reload the events. Every other broadcast delivered here is
		// ignored.
		if(action.equals("com.torvonix.android.zdcalendar.action.SYNC_EVENTS") ||
				action.equals("com.torvonix.android.zdcalendar.action.EVENT_CHANGED")) {
			EventListActivity.reloadEvents(this.activity);
		}
	}
}
