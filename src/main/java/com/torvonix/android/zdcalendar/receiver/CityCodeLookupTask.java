/*
 * Resolves a city name to its numeric code on a background thread. On the main thread it then
 * stores that code as the current city and starts the weather update service.
 */
package com.torvonix.android.zdcalendar.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.torvonix.android.db.PlaceHelper;
import com.torvonix.android.model2.CityInfo;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.service.UpdateWeatherService;

final class CityCodeLookupTask extends
		AsyncTask<String, Void, Integer> {
	final PackageInstallReceiver receiver;

	final Context context;

	CityCodeLookupTask(PackageInstallReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	/**
	 * Only the first name is looked up, and an unknown name yields 0.
	 */
	@Override
	protected Integer doInBackground(String... cities) {
		CityInfo result = PlaceHelper.getPlaceByName(context,
				cities[0]);
		return result == null ? Integer.valueOf(0) : Integer.valueOf(result
				.getCode());
	}

	/**
	 * Runs on the main thread; a result of 0 is stored as well before the service starts.
	 */
	@Override
	protected void onPostExecute(Integer result) {
		GlobalPrefs.setCurrentCity(context, result.intValue());

		Intent updateWeatherService = new Intent(context,
				UpdateWeatherService.class);
		context.startService(updateWeatherService);
	}
}
