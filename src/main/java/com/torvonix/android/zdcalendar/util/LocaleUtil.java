/*
 * Tests whether the default locale string is exactly zh_TW or zh_HK, rereading Locale.getDefault()
 * on each call.
 */
package com.torvonix.android.zdcalendar.util;

import java.util.Locale;

public final class LocaleUtil {
	private static float density = -1;
	private static int screenWidth = 320;
	private static int screenHeight = 480;
	public static String locale = "";

	public static boolean isTaiwan() {
		refreshLocale();
		return locale.equals("zh_TW");
	}

	public static boolean isHongKong() {
		refreshLocale();
		return locale.equals("zh_HK");
	}

	private static void refreshLocale() {
        locale = Locale.getDefault().toString();
	}
}
