package com.torvonix.android.common;

import android.app.Activity;

public final class ActivityUtils {

	/**
	 * True for an activity that is still there to show UI: not null and not finishing.
	 */
	public static boolean isValid(Activity activity) {
		return activity != null && !activity.isFinishing();
	}
}
