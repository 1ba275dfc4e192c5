package com.torvonix.android.common.device;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.torvonix.android.common.ScreenUtils;

import java.util.Locale;

/**
 * Sorts the device by the language it is set to and by its screen. Chinese and Malay devices
 * get the full app: lunar lines, horoscope, the daily cover (splash) and sharing, as the
 * language flags of the calendar do; other languages get the plain calendar. The language is
 * read on every call, so a change applies at once.
 */
public final class DeviceTypes {

	private static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static boolean isChineseLocale() {
		return "zh".equals(getLanguage());
	}

	public static boolean isChineseDevice() {
		return isChineseLocale();
	}

	/**
	 * Whether a sentence puts the event titles before their count, as Chinese word order does;
	 * other languages lead with the count.
	 */
	public static boolean isTitleFirst() {
		return isChineseLocale();
	}

	public static boolean isFullFeatured() {
		String language = getLanguage();
		return "zh".equals(language) || "ms".equals(language);
	}

	public static boolean isSplashSupported() {
		return isFullFeatured();
	}

	public static boolean isSupported() {
		return isSplashSupported();
	}

	public static boolean isShareSupported() {
		return isFullFeatured();
	}

	/**
	 * Whether the widget's cells hold their full, compact content (lunar and holiday lines), which
	 * only the full-featured languages show.
	 */
	public static boolean isCompactDevice() {
		return isFullFeatured();
	}

	/**
	 * A large or extra-large screen.
	 */
	public static boolean isTablet() {
		int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int getScreenWidth(Context context) {
		return ScreenUtils.getScreenSize(context)[0];
	}

	public static int getScreenHeight(Context context) {
		return ScreenUtils.getScreenSize(context)[1];
	}
}
