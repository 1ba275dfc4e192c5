/*
 * Describes an alarm that never fires again: it is not repeating, has no period, and its next time
 * is Long.MAX_VALUE.
 */
package com.torvonix.android.zdclock.alarm.rule;

import com.torvonix.android.zdclock.alarm.Alarm;

public final class NeverRule extends RuleBase {

	@Override
	public final boolean isRepeating() {
		return false;
	}

	@Override
	public final Long getPeriodValue(Alarm alarm) {
		return null;
	}

	@Override
	public final long computeNextTime(Alarm alarm) {
		return Long.MAX_VALUE;
	}
}
