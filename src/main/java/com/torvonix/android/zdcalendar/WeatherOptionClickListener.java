package com.torvonix.android.zdcalendar;

import android.view.View;

/**
 * Button handler that shares the current weather through WeatherActivity.shareWeather and holds no
 * state of its own.
 */
final class WeatherOptionClickListener implements View.OnClickListener {
	final WeatherActivity activity;

	WeatherOptionClickListener(WeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		WeatherActivity.shareWeather(activity);
	}
}
