/*
 * Intent for ACTION_ALARM_STRIKE carrying the volume, next alarm time and strike path, limited to
 * one package.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Intent;

import com.torvonix.android.zdclock.f.Strike;

public final class StrikeIntent extends Intent {

	public StrikeIntent(Strike strike, int volume, long nextAlarmTime) {
		super();

		this.setAction("com.torvonix.android.zdclock.ACTION_ALARM_STRIKE");
		// The strike path is used as the package name, so only that package can receive this
		// intent.
		this.setPackage(strike.getPath());
		this.putExtra("extra_key_strike_volume", volume);
		this.putExtra("com.torvonix.android.zdclock.NextAlarmTime", nextAlarmTime);
		this.putExtra("extra_key_strike_package", strike.getPath());

		this.addCategory("com.torvonix.android.zdclock.CATEGORY");
	}
}
