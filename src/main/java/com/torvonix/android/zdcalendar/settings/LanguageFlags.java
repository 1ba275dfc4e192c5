/*
 * Keeps global language switches that default to true until initLanguageFlags runs. That method
 * checks whether the default locale's language is Chinese or Malay and sets all five
 * isChineseOrMalay* flags to the same result. These are plain static fields, so later locale
 * changes are picked up only when initLanguageFlags is called again.
 */
package com.torvonix.android.zdcalendar.settings;

import java.util.Locale;

/**
 * 配置语言显示字段
 */
public final class LanguageFlags {
	public static boolean isChineseOrMalay = true;
	public static boolean isChineseOrMalayLunar = true;
	public static boolean isChineseOrMalayCalendar = true;
	public static boolean isChineseOrMalayHoliday = true;
	public static boolean isChineseOrMalayEvent = true;
	/**
	 * Whether read-only events still offer the edit button; nothing turns it on.
	 */
	public static boolean allowEditReadOnly = false;
	
	/**
	 * These are language codes compared with Locale.getLanguage() by exact, case-sensitive
	 * equality.
	 */
	private static String[] supportedLanguages = new String[]{"zh", "ms"/*ms:Malay:马来*/};
	
	public static void initLanguageFlags() {
		String curLanguage = Locale.getDefault().getLanguage();
		//如果匹配到中文或者马来文
		boolean match = false;
		for (int i = 0; i < supportedLanguages.length; i++) {
			if (supportedLanguages[i].equals(curLanguage)) {
				match = true;
				break;
			}
		}
		
		// All five flags always receive the same value.
		isChineseOrMalay = match;
		isChineseOrMalayLunar = match;
		isChineseOrMalayCalendar = match;
		isChineseOrMalayHoliday = match;
		isChineseOrMalayEvent = match;
	}
}
