/*
 * File and package lookups used for strike packages.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

public final class StrikeFileUtil {
	
	/**
	 * Returns the full path of the first child whose name passes isValidStrikeName. Because
	 * File.list has no fixed order, the match picked among several is not fixed. It returns null
	 * for a null, missing or unlistable path.
	 */
	public static String findConfigFile(String path) {
		if (path == null) {
			return null;
		}
		final File dir = new File(path);
		if (dir.exists() == false) {
			return null;
		}
		final String [] children = dir.list();
		if (children == null) {
			return null;
		}

		for (String oneName : children) {
			boolean isValidName = AlarmTimeChecker.isValidStrikeName(oneName);
			if (isValidName) {
				return dir.getPath() + File.separator + oneName;
			}
		}

		return null;
	}

	
	/**
	 * True when PackageManager knows the package, false when it throws NameNotFoundException or
	 * the name is null.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		if (packageName == null) {
			return false;
		}
		
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
