/*
 * Looks up a city by name off the main thread, stores its code as the current city, then starts
 * the weather update service.
 */
package com.torvonix.android.zdcalendar.upgrade;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.torvonix.android.db.PlaceHelper;
import com.torvonix.android.model2.CityInfo;
import com.torvonix.android.zdcalendar.service.UpdateWeatherService;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;

final class CityUpdateTask extends AsyncTask {
	
	final Context context;
	
	CityUpdateTask(Context context) {
		this.context = context;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The caller passes a String[] as the whole params array, so this cast holds; the name is
		// its first element.
		String[] cityName = (String[])params;
		CityInfo cityInfo = PlaceHelper.getPlaceByName(context, cityName[0]);
		
		// An unknown name yields 0, which onPostExecute then stores as the current city.
		return cityInfo == null ? Integer.valueOf(0) : Integer.valueOf(cityInfo.getCode());
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer integer = (Integer)result;
		GlobalPrefs.setCurrentCity(context, integer.intValue());
		context.startService(new Intent(context, UpdateWeatherService.class));
	}
	
}
