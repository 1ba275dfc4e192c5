package com.torvonix.android.zdcalendar;

import android.view.View;

/**
 * Button handler that opens the weather screen's temperature unit dialog through
 * WeatherActivity.showTemperatureUnitDialog.
 */
final class WeatherOtherClickListener implements View.OnClickListener {
	final WeatherActivity activity;

	WeatherOtherClickListener(WeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		WeatherActivity.showTemperatureUnitDialog(activity);
	}
}
