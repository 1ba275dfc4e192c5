/*
 * Caches a festival splash image when the splash-updated broadcast is aimed at this app's own
 * package. Before caching, it logs a one-time stats event for the splash name.
 */
package com.torvonix.android.zdcalendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

public class SplashUpdatedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent recvedIntent) {
		// The package check drops broadcasts aimed at another package, and also ones with no
		// package set, since TextUtils.equals is false against null.
		if (recvedIntent.getAction().equals("com.torvonix.android.action.ACTION_SPLASH_UPDATED")
		        && TextUtils.equals(recvedIntent.getPackage(), context.getPackageName())) {
			String name = recvedIntent.getStringExtra("SplashName");
			String path = recvedIntent.getStringExtra("ImagePath");
			String url = recvedIntent.getStringExtra("ImageUrl");
			
			StatsReporter.logOnceForKeyWithType(context, "\u7f51\u7edc\u5c01\u9762", "\u5c01\u9762\u90e8\u7f72", name, 3);

			CalendarUtils.cacheFestivalSplash(context, name, path, url);
		}
	}
}
