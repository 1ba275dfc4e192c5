/*
 * Stand-in for the Flurry analytics agent (com.flurry.android.FlurryAgent). The served Flurry
 * artifacts lack the calls the app makes, and analytics is an outside service, so this keeps the
 * settings and the open session and logs each event locally instead of sending it.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private static boolean logEnabled;

	private static boolean logEvents;

	private static String versionName;

	private static String apiKey;

	private FlurryAgent() {
	}

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void setVersionName(String name) {
		versionName = name;
	}

	public static void setCaptureUncaughtExceptions(boolean capture) {
	}

	public static void setLogEvents(boolean enabled) {
		logEvents = enabled;
	}

	public static void setReportLocation(boolean report) {
	}

	public static void onStartSession(Context context, String key) {
		apiKey = key;
		if (logEnabled) {
			Log.d(TAG, "session started, version " + versionName);
		}
	}

	public static void onEndSession(Context context) {
		apiKey = null;
	}

	/**
	 * Events count only inside a session and while event logging is on.
	 */
	public static void logEvent(String event, Map<String, String> params) {
		if (apiKey != null && logEvents) {
			Log.i(TAG, event + " " + params);
		}
	}
}
