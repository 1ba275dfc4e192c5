/*
 * Button handler that sends the user to the main screen through WeatherActivity.goToMainActivity
 * instead of reloading weather.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

final class WeatherRetryClickListener implements View.OnClickListener {
	final WeatherActivity activity;

	WeatherRetryClickListener(WeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.goToMainActivity();
	}
}
