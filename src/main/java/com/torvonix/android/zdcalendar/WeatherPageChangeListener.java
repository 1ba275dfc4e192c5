/*
 * Tracks the weather pager: a new index is stored and counted once as a page view, while
 * reselecting the same index skips the event. Pages past the loaded items show the loading state
 * instead of details.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.view.IndexSelectListener;

final class WeatherPageChangeListener implements IndexSelectListener {
	final WeatherActivity activity;

	WeatherPageChangeListener(WeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(int index) {
		if (activity.selectedIndex != index) {
			activity.selectedIndex = index;
			StatsReporter.logEvent("页面展示", "行为", "天气");
		}

		if (index < activity.weatherItems.size()) {
			WeatherActivity.showWeatherDetail(activity);
		} else {
			activity.showLoadingState();
		}
	}
}
