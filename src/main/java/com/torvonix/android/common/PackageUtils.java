package com.torvonix.android.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageUtils {

	/**
	 * The installed package's info, or null when no such package is installed.
	 */
	public static PackageInfo getPackageInfo(PackageManager pm, String packageName) {
		try {
			return pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
