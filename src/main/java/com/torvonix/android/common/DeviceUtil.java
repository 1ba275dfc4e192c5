package com.torvonix.android.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

/**
 * Facts about the device and the installed app, as sent with server requests and feedback
 * mails. Several names answer the same fact, as the callers ask for it.
 */
public final class DeviceUtil {

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static int getApiLevel() {
		return getSdkVersion();
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getPhoneModel() {
		return getModel();
	}

	public static String getDeviceModel() {
		return getModel();
	}

	/**
	 * The firmware build shown to the user, e.g. "JZO54K".
	 */
	public static String getRom() {
		return Build.DISPLAY;
	}

	public static String getRomInfo() {
		return getRom();
	}

	/**
	 * The Android release, e.g. "4.1.2".
	 */
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	private static PackageInfo getOwnPackage(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The manifest's versionName, or "" when it can't be read.
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getOwnPackage(context);
		return info != null && info.versionName != null ? info.versionName : "";
	}

	public static String getAppVersion(Context context) {
		return getVersionName(context);
	}

	/**
	 * The manifest's versionCode, or 0 when it can't be read.
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getOwnPackage(context);
		return info != null ? info.versionCode : 0;
	}

	private static Locale getLocale(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale != null ? locale : Locale.getDefault();
	}

	/**
	 * The language the app's resources are shown in, e.g. "zh".
	 */
	public static String getLanguage(Context context) {
		return getLocale(context).getLanguage();
	}

	/**
	 * The country of that locale, e.g. "TW".
	 */
	public static String getCountry(Context context) {
		return getLocale(context).getCountry();
	}
}
