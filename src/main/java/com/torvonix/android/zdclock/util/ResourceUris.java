/*
 * Builds an android.resource URI of the form package/raw/entry from a resource id; the raw type is
 * always used.
 */
package com.torvonix.android.zdclock.util;

import android.content.Context;

public final class ResourceUris {

	public static String getRawResourceUri(Context context, int resId) {
		String entryName = context.getResources().getResourceEntryName(resId);
		return "android.resource://"
				+ context.getResources().getResourcePackageName(resId)
				+ "/raw/" + entryName;
	}
}
