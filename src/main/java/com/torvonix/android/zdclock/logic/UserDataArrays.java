/*
 * Maps clock types to the R.array ids of their preset value lists, read with getStringArray to
 * fill pickers. Types 1, 6 and 14 also have category lists.
 */
package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdcalendarinter.R;

/**
 * String-array resource ids of the preset values each clock type offers; types 1, 6 and 14 also
 * have preset categories.
 */
public final class UserDataArrays {
	public static final int TYPE_0_VALUES = R.array.zdclock_type_0_values;
	public static final int TYPE_1_VALUES = R.array.zdclock_type_1_values;
	/**
	 * A type's category array is listed beside its values. Whether the two arrays line up item by
	 * item is decided by the resource XML, not by this class.
	 */
	public static final int TYPE_1_CATEGORIES = R.array.zdclock_type_1_categories;
	public static final int TYPE_2_VALUES = R.array.zdclock_type_2_values;
	public static final int TYPE_3_VALUES = R.array.zdclock_type_3_values;
	public static final int TYPE_4_VALUES = R.array.zdclock_type_4_values;
	public static final int TYPE_5_VALUES = R.array.zdclock_type_5_values;
	public static final int TYPE_6_VALUES = R.array.zdclock_type_6_values;
	public static final int TYPE_6_CATEGORIES = R.array.zdclock_type_6_categories;
	public static final int TYPE_7_VALUES = R.array.zdclock_type_7_values;
	public static final int TYPE_8_VALUES = R.array.zdclock_type_8_values;
	public static final int TYPE_9_VALUES = R.array.zdclock_type_9_values;
	public static final int TYPE_10_VALUES = R.array.zdclock_type_10_values;
	public static final int TYPE_11_VALUES = R.array.zdclock_type_11_values;
	/**
	 * No value arrays exist for types 12, 15, 18, 22, 24 and 25, although LogicConstants has
	 * labels for 22, 24 and 25. Code that picks an array by type needs a case for these.
	 */
	public static final int TYPE_13_VALUES = R.array.zdclock_type_13_values;
	public static final int TYPE_14_VALUES = R.array.zdclock_type_14_values;
	public static final int TYPE_14_CATEGORIES = R.array.zdclock_type_14_categories;
	public static final int TYPE_16_VALUES = R.array.zdclock_type_16_values;
	public static final int TYPE_17_VALUES = R.array.zdclock_type_17_values;
	public static final int TYPE_19_VALUES = R.array.zdclock_type_19_values;
	public static final int TYPE_20_VALUES = R.array.zdclock_type_20_values;
	public static final int TYPE_21_VALUES = R.array.zdclock_type_21_values;
	public static final int TYPE_23_VALUES = R.array.zdclock_type_23_values;
	public static final int TYPE_26_VALUES = R.array.zdclock_type_26_values;
	public static final int TYPE_27_VALUES = R.array.zdclock_type_27_values;
	public static final int TYPE_28_VALUES = R.array.zdclock_type_28_values;
	public static final int TYPE_29_VALUES = R.array.zdclock_type_29_values;

	/**
	 * Private constructor, so the class is never instantiated.
	 */
	private UserDataArrays() {
	}
}
