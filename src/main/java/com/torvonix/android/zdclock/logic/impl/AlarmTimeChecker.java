/*
 * Decides whether a file name ends in an hour_minute time.
 */
package com.torvonix.android.zdclock.logic.impl;

import com.torvonix.android.common.FileHashUtil;

public final class AlarmTimeChecker {
	
	/**
	 * Takes the last five characters of the base name. "bell_07_30" gives "07_30", which is hour 7
	 * and minute 30, so it is valid. Shorter names or non-numbers fail, and hours up to 24 pass.
	 */
	public static boolean isValidStrikeName(String name) {
		if (name == null || name.equals(""))
			return false;

		boolean isValid = true;
		
		String str = FileHashUtil.getBaseName(name);
		
		int length = str.length();
		if (length >= 5) {
			String timeStr = str.substring(length - 5, length);
			String[] arr = timeStr.split("_");
			if (arr != null && arr.length == 2) {
				try {
					int hour = Integer.valueOf(arr[0]);
					int min = Integer.valueOf(arr[1]);
					if (hour > 24 || min > 59) {
						isValid = false;
					}
				} catch (NumberFormatException e) {
					isValid = false;
				}
			} else {
				isValid = false;
			}
		} else {
			isValid = false;
		}
			
		return isValid;
	}

}
