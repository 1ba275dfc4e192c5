/*
 * Same ACTION_ALARM_STRIKE intent without setPackage, so any component matching the action and
 * category can resolve it.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Intent;

import com.torvonix.android.zdclock.f.Strike;

public final class StrikeIntentV3 extends Intent {

	public StrikeIntentV3(Strike strike, int volume, long nextAlarmTime) {
		super();

		this.setAction("com.torvonix.android.zdclock.ACTION_ALARM_STRIKE");
		this.putExtra("extra_key_strike_volume", volume);
		this.putExtra("com.torvonix.android.zdclock.NextAlarmTime", nextAlarmTime);
		this.putExtra("extra_key_strike_package", strike.getPath());

		this.addCategory("com.torvonix.android.zdclock.CATEGORY");
	}
}
