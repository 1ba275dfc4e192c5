package com.torvonix.android.zdcalendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdcalendar.stats.StatsReporter;

/**
 * Registered by the application for ACTION_SCREEN_ON: the device is in use, so the day's liveness
 * report goes out if it has not yet. StatsReporter sends it at most once a day, and only with a
 * network.
 */
public class ScreenOnReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			StatsReporter.reportLivenessOnce();
		}
	}
}
