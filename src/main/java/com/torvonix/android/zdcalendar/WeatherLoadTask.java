/*
 * Loads weather for the activity's cityId on a background thread into activity.weatherInfo; a JSON
 * failure leaves it null. Beforehand it sets loading, shows the refreshing title and, if the
 * selected page has no item, swaps the network-settings view for the refreshing view. Afterwards
 * it clears loading, broadcasts a refresh, trims the forecast to start today and shows details or
 * the loading state.
 */
package com.torvonix.android.zdcalendar;

import android.os.AsyncTask;
import android.view.View;

import com.torvonix.android.weather.api.WeatherApi;
import com.torvonix.android.model.WeatherInfo;
import com.torvonix.android.zdcalendarinter.R;

import org.json.JSONException;

final class WeatherLoadTask extends AsyncTask {
	final WeatherActivity activity;

	WeatherLoadTask(WeatherActivity activity) {
		this.activity = activity;
	}

	private WeatherInfo loadWeather() {
		try {
			activity.weatherInfo = WeatherApi.loadWeather(activity.getApplicationContext(), activity.cityId, true);
		} catch (JSONException e) {
			activity.weatherInfo = null;
		}
		return activity.weatherInfo;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		return loadWeather();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Clearing loading lets RefreshAnimationListener stop the spinning icon at its next
		// repeat.
		activity.loading = false;
		activity.sendRefreshBroadcast();

		if (activity.weatherInfo == null) {
			activity.showLoadingState();
		} else {
			WeatherActivity.filterForecastFromToday(activity);

			activity.weatherView.setWeatherData(activity.weatherItems);

			if (activity.weatherItems.isEmpty() || activity.weatherItems.size() <= activity.selectedIndex) {
				activity.showLoadingState();
			} else {
				WeatherActivity.showWeatherDetail(activity);
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		activity.loading = true;

		activity.dateTimeView.setText(WeatherActivity.getRefreshingTitle(activity));

		if (activity.selectedIndex >= activity.weatherItems.size()) {
			// 8 is View.GONE, so the network-settings view leaves the layout while refreshing is
			// shown.
			activity.findViewById(R.id.net_set).setVisibility(8);
			activity.findViewById(R.id.refreshing).setVisibility(View.VISIBLE);
		}
	}
}
