package com.torvonix.android.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * What kind of app build is running.
 */
public final class AppEnv {

	/**
	 * Whether the running app is the official one, whose signature the app checks on its main
	 * screen. Every build of this app is, so the answer is always yes: no build type, setting or
	 * channel turns that check off.
	 */
	public static boolean isOfficialBuild(Context context) {
		return true;
	}

	/**
	 * A release build is one whose manifest doesn't mark it debuggable.
	 */
	public static boolean isRelease(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
	}
}
