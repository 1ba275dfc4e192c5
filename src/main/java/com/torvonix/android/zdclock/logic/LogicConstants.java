/*
 * Holds the R.string ids of the clock engine's texts as int constants, grouped by use: a
 * preference key, sound names, time units, strike names, style title formats and clock-type
 * labels. Keeping ids rather than strings lets a caller resolve each text in the locale in force
 * when it is shown.
 */
package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdcalendarinter.R;

/**
 * String resource ids of the clock engine's texts. Each is read with Context.getString; the UNIT_
 * and STYLE_ formats take one argument.
 */
public final class LogicConstants {
	public static final int PREF_KEY_CITY_WEATHER = R.string.zdclock_pref_key_city_weather;

	public static final int SOUND_ALARM = R.string.zdclock_sound_alarm;
	public static final int SOUND_DRINK = R.string.zdclock_sound_drink;
	public static final int SOUND_GETUP = R.string.zdclock_sound_getup;

	/**
	 * Each unit text is filled by passing the count as the format argument, as in
	 * getString(UNIT_DAY, 3).
	 */
	public static final int UNIT_YEAR = R.string.zdclock_unit_year;
	public static final int UNIT_DAY = R.string.zdclock_unit_day;
	public static final int UNIT_HOUR = R.string.zdclock_unit_hour;
	public static final int UNIT_MINUTE = R.string.zdclock_unit_minute;
	public static final int UNIT_SECOND = R.string.zdclock_unit_second;

	public static final int DEFAULT_STRIKE_NAME = R.string.zdclock_strike_default_name;
	public static final int STRIKE_STD_NAME = R.string.zdclock_strike_std_name;
	public static final int STRIKE_SWEET_NAME = R.string.zdclock_strike_sweet_name;
	public static final int STRIKE_AUTHOR = R.string.zdclock_strike_author;

	/**
	 * Title formats exist only for styles 1, 5 and 6, so a caller cannot derive a style's format
	 * id from its number.
	 */
	public static final int STYLE_1_TITLE_FORMAT = R.string.zdclock_style_1_title;
	public static final int STYLE_5_TITLE_FORMAT = R.string.zdclock_style_5_title;
	public static final int STYLE_6_TITLE_FORMAT = R.string.zdclock_style_6_title;

	/**
	 * Labels of the clock types (template types).
	 */
	public static final int TYPE_LABEL_DEFAULT = R.string.zdclock_type_default;
	/**
	 * The numbered labels follow the clock type number, but there is no constant for types 12, 15
	 * and 18, and 1001 and 1002 stand apart from the 1..30 run. A lookup by type therefore has to
	 * map each number explicitly rather than compute it.
	 */
	public static final int TYPE_LABEL_1 = R.string.zdclock_type_1;
	public static final int TYPE_LABEL_2 = R.string.zdclock_type_2;
	public static final int TYPE_LABEL_3 = R.string.zdclock_type_3;
	public static final int TYPE_LABEL_4 = R.string.zdclock_type_4;
	public static final int TYPE_LABEL_5 = R.string.zdclock_type_5;
	public static final int TYPE_LABEL_6 = R.string.zdclock_type_6;
	public static final int TYPE_LABEL_7 = R.string.zdclock_type_7;
	public static final int TYPE_LABEL_8 = R.string.zdclock_type_8;
	public static final int TYPE_LABEL_9 = R.string.zdclock_type_9;
	public static final int TYPE_LABEL_10 = R.string.zdclock_type_10;
	public static final int TYPE_LABEL_11 = R.string.zdclock_type_11;
	public static final int TYPE_LABEL_13 = R.string.zdclock_type_13;
	public static final int TYPE_LABEL_14 = R.string.zdclock_type_14;
	public static final int TYPE_LABEL_16 = R.string.zdclock_type_16;
	public static final int TYPE_LABEL_17 = R.string.zdclock_type_17;
	public static final int TYPE_LABEL_19 = R.string.zdclock_type_19;
	public static final int TYPE_LABEL_20 = R.string.zdclock_type_20;
	public static final int TYPE_LABEL_21 = R.string.zdclock_type_21;
	public static final int TYPE_LABEL_22 = R.string.zdclock_type_22;
	public static final int TYPE_LABEL_23 = R.string.zdclock_type_23;
	public static final int TYPE_LABEL_24 = R.string.zdclock_type_24;
	public static final int TYPE_LABEL_25 = R.string.zdclock_type_25;
	public static final int TYPE_LABEL_26 = R.string.zdclock_type_26;
	public static final int TYPE_LABEL_27 = R.string.zdclock_type_27;
	public static final int TYPE_LABEL_28 = R.string.zdclock_type_28;
	public static final int TYPE_LABEL_29 = R.string.zdclock_type_29;
	public static final int TYPE_LABEL_30 = R.string.zdclock_type_30;
	public static final int TYPE_LABEL_1001 = R.string.zdclock_type_1001;
	public static final int TYPE_LABEL_1002 = R.string.zdclock_type_1002;

	/**
	 * The private constructor and the final class make this a holder of constants that is never
	 * instantiated.
	 */
	private LogicConstants() {
	}
}
