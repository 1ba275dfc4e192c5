/*
 * Reads and writes the temperature-unit flag in the private "global" shared preferences.
 */
package com.torvonix.android.prefs;

import android.content.Context;

/**
 * 天气的设置：温度单位
 */
public final class WeatherPrefs {

	/**
	 * 温度单位，true为摄氏度，false为华氏度；未设置时为摄氏度
	 */
	public static boolean getTemperatureSign(Context context) {
		return context.getSharedPreferences("global", Context.MODE_PRIVATE).getBoolean("TemperatureSign", true);
	}

	public static void setTemperatureSign(Context context, Boolean celsius) {
		// celsius must not be null, since it is unboxed; commit() writes at once and its result is
		// ignored.
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit()
				.putBoolean("TemperatureSign", celsius.booleanValue()).commit();
	}
}
