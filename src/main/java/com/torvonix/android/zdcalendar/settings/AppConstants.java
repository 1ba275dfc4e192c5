/*
 * Holds app-wide constants set once in a static block: a supported date range, the parsed platform
 * API level, a shared zero-length string array and a fixed list of Base64 strings. Other classes
 * read these directly; for example, GlobalPrefs checks sdkVersion before it probes for the
 * calendar provider.
 */
package com.torvonix.android.zdcalendar.settings;

import android.os.Build;

import java.util.Calendar;

/**
 * App中通用的一些常量
 */
public final class AppConstants {
	/**
	 * Upper bound of the date range; its time of day is whatever Calendar.getInstance() held when
	 * the class loaded.
	 */
	public static final Calendar maxDate;

	public static final Calendar minDate;
	
	/**
	 * sdk版本
	 */
	public static final int sdkVersion;
	
	/**
	 * 空字符串数组
	 */
	public static final String[] emptyStrings;
	
	/**
	 * Base64编码的字符串
	 */
	public static final String[] encodedStrings;
	
	static {
		
		// Calendar months are zero-based, so month 11 is December.
		maxDate = Calendar.getInstance();
		maxDate.set(2035, 11, 31);
		
		minDate = Calendar.getInstance();
		// Month index 1 is February here, because Calendar months are zero-based.
		minDate.set(1902, 1, 1);
		
		String sdkVer = Build.VERSION.SDK;
		// Build.VERSION.SDK is the string form of the API level, so it is parsed once here and
		// callers can compare it as an int.
		sdkVersion = Integer.valueOf(sdkVer);
		
		emptyStrings = new String[0];
		
		encodedStrings = new String[] {
				"Y24uZXRvdWNoLmVjYWxlbmRhcg==",
				"Y29tLnlvdWxvZnQuY2FsZW5kYXI=",
				"Y29tLndoZW4uYW5kcm9pZC5jYWxlbmRhcjM2NQ==",
				"Y29tLndoZW4uY29jbw==",
				"bWUuaXdlZWsucmlsaQ==",
				"Y29tLmdvb2dsZS5hbmRyb2lkLmNhbGVuZGFy",
				"Y29tLnpkd29ya3MuYW5kcm9pZC56ZGNsb2Nr",
				"aW0uZWNsb3VkLmVjYWxlbmRhcg==",
				"Y29tLnRlbmNlbnQubW0=",
				"anAubmF2ZXIubGluZS5hbmRyb2lk",
		};
	}
	
}
