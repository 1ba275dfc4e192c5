/*
 * Resolves the user's city from a location through WeatherApi and stores the result in the
 * activity's shared currentPlace. onPreExecute shows the locating text, and the background step
 * queries by longitude and latitude. onPostExecute then writes either the found code and name or
 * the failure text with code 0.
 */
package com.torvonix.android.zdcalendar;

import android.location.Location;
import android.os.AsyncTask;

import com.torvonix.android.weather.api.WeatherApi;
import com.torvonix.android.model2.CityInfo;
import com.torvonix.android.zdcalendarinter.R;

import org.json.JSONException;

final class LocateCityTask extends AsyncTask {
    final CitySearchActivity activity;
    private Location location;

    public LocateCityTask(CitySearchActivity activity, Location location) {
        super();
        this.activity = activity;
        this.location = location;
    }

    private CityInfo queryLocation() {
        try {
            String longitude = "";
            String latitude = "";
            // A null location, as sent on location failure, queries with empty longitude and
            // latitude strings.
            if (location != null) {
                longitude = String.valueOf(location.getLongitude());
                latitude = String.valueOf(location.getLatitude());
            }
            return WeatherApi.locateCity(activity.getApplicationContext(), longitude, latitude);
        } catch (JSONException ex) {
        }
        // A JSON failure ends here and is handled like a city that was not found.
        return null;
    }

    protected final Object doInBackground(Object[] params) {
        return queryLocation();
    }

    protected final void onPostExecute(Object result) {
        CityInfo ci = (CityInfo) result;
        if (ci == null) {
            activity.currentPlace.setPinyin(activity.getString(R.string.locate_fail));
            activity.currentPlace.setCode(0);
        } else {
            activity.currentPlace.setCode(ci.getCode());
            activity.currentPlace.setPinyin(ci.getPinyin());
        }
        // currentPlace is always updated, but the label is refreshed only while showPopular is
        // true.
        if (activity.showPopular) {
            activity.locationTextView.setText(activity.currentPlace.getPinyin());
        }
    }

    protected final void onPreExecute() {
        activity.currentPlace.setPinyin(activity.getString(R.string.locating));
        activity.locationTextView.setText(activity.currentPlace.getPinyin());
    }
}
