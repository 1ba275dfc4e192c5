/*
 * Button handler that starts a weather refresh; WeatherReloadClickListener does the same from
 * another view.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

final class WeatherRefreshClickListener implements View.OnClickListener {
	final WeatherActivity activity;

	WeatherRefreshClickListener(WeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.startRefresh();
	}
}
