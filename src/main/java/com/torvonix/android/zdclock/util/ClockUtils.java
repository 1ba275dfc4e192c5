package com.torvonix.android.zdclock.util;

import java.util.UUID;

public final class ClockUtils {

	/**
	 * A new clock key: the 32 hex digits of a random UUID, e.g.
	 * "3f2504e04f8941d39a0c0305e82c3301".
	 */
	public static String generateKey() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * A fresh key as well; callers append their own suffix to it, such as "c" for a calendar.
	 */
	public static String getKeyPrefix() {
		return generateKey();
	}
}
