/*
 * Builds the server key from ClockUtils.getKeyPrefix() followed by "c".
 */
package com.torvonix.android.zdcalendar.settings;

import com.torvonix.android.zdclock.util.ClockUtils;

public final class ServerKeys {
	public static String getKey() {
		return ClockUtils.getKeyPrefix() + "c";
	}
}
