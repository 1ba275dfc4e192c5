/*
 * Button handler that starts a weather refresh; WeatherRefreshClickListener does the same from
 * another view.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

final class WeatherReloadClickListener implements View.OnClickListener {
	final WeatherActivity activity;

	WeatherReloadClickListener(WeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.startRefresh();
	}
}
