package com.torvonix.android.zdcalendar;

import android.content.Intent;
import android.view.View;

/**
 * Opens the system wireless settings screen through the standard settings action so the user can
 * turn on a network.
 */
final class WirelessSettingsClickListener implements View.OnClickListener {
	final WeatherActivity activity;

	WirelessSettingsClickListener(WeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
	}
}
