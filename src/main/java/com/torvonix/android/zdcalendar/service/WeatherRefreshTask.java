/*
 * Refreshes weather for a Service on a background thread. onPreExecute can ask the config store
 * for a location through WeatherLocationCallback. doInBackground then finds a city and loads its
 * weather. onPostExecute broadcasts that the refresh finished, shows a toast for foreground
 * refreshes and stops the service. The city comes from the location if one is set by the time
 * fetchWeather runs, otherwise from the city id stored in GlobalPrefs.
 */
package com.torvonix.android.zdcalendar.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.weather.api.WeatherApi;
import com.torvonix.android.db.PlaceHelper;
import com.torvonix.android.model2.CityInfo;
import com.torvonix.android.model.WeatherInfo;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;

import org.json.JSONException;

final class WeatherRefreshTask extends AsyncTask {
    Location location;
    private int refreshMode;
    private boolean requestLocation;
    private CityInfo weather;

    /**
     * Returns false in three cases: the location lookup fails, no location is set and no city is
     * stored, or the weather load fails.
     */
    private Boolean fetchWeather() {
        if (this.location != null) {
            try {
                // locateCity receives the longitude first, then the latitude, both as strings.
                this.weather = WeatherApi.locateCity(this.service, String.valueOf(this.location.getLongitude()), String.valueOf(this.location.getLatitude()));
            } catch (JSONException e) {
                this.weather = null;
            }

            if (this.weather == null) {
                return Boolean.valueOf(false);
            }
            // The located city is saved as current before the weather load, so it stays saved even
            // if that load fails.
            GlobalPrefs.setCurrentCity(this.service, this.weather.getCode());
        } else {
            int cityId = GlobalPrefs.getCurrentCity(this.service);
            // Zero means no city was ever stored, so there is nothing to refresh.
            if (cityId == 0) {
                return Boolean.valueOf(false);
            }
            CityInfo temp = PlaceHelper.getPlaceById(this.service, cityId);
            // The stored id is resolved to a place through PlaceHelper before its code is used
            // below.
            this.weather = PlaceHelper.toPlaceItem(this.service, temp);
        }
        boolean result = true;
        WeatherInfo log = null;

        try{
            // A JSONException and a null result both leave log null, which counts as failure.
            log = WeatherApi.loadWeather(this.service, this.weather.getCode(), true);
        }catch (JSONException e) {
            // a failed request leaves log null and is reported as false
        }
        if (log == null) {
            result = false;
        }


        // The city code is stored again only when the weather actually loaded.
        if(result) GlobalPrefs.setCurrentCity(this.service, this.weather.getCode());

        return Boolean.valueOf(result);
    }

    private void showMessage(int resid) {
        ViewUtils.showToast(this.service.getApplicationContext(), this.service
                .getApplicationContext().getResources()
                .getString(resid));
    }

    /**
     * Mode 1 is the only mode that shows toasts, and a cancelled task shows none.
     */
    private boolean isForegroundRefresh() {
        return (refreshMode == 1) && (!isCancelled());
    }

    @Override
    protected final Object doInBackground(Object[] arrayOfObject) {
        return fetchWeather();
    }

    @Override
    protected final void onPostExecute(Object value) {
        Boolean result = (Boolean) value;
        // Two broadcasts go out whatever the result. The first is a global one limited to this
        // package; the second is local and carries refreshState 1.
        Intent intent = new Intent("com.torvonix.android.zdcalendar.WEATHER_REFRESH_FINISH");
        intent.setPackage(this.service.getPackageName());
        this.service.sendBroadcast(intent);
        intent = new Intent("com.torvonix.android.zdcalendar.WEATHER_REFRESH");
        intent.putExtra("refreshState", 1);
        LocalBroadcastManager.getInstance(this.service).sendBroadcast(intent);

        // On failure the toast separates a missing network connection from every other cause.
        if (isForegroundRefresh()) {
            if (result)
                showMessage(R.string.refreshed);
            else if (!NetworkUtils.isNetworkConnected(this.service))
                showMessage(R.string.weather_fail_no_network);
            else {
                showMessage(R.string.weather_fail_default_info);
            }
        }
        // The service is stopped only when the task ran to the end without being cancelled.
        if (!isCancelled()) {
            this.service.stopSelf();
        }
    }

    @Override
    protected final void onPreExecute() {
        if (isForegroundRefresh()) {
            showMessage(R.string.refreshing);
        }
        // Clears any city left from an earlier run before the background step starts.
        weather = null;
        if (requestLocation) {
            // The callback writes the found location into this task's location field.
            LogicFactory.getConfigStore(this.service).requestLocation(new WeatherLocationCallback(this));
        }
    }

    public WeatherRefreshTask(Service service, int refreshMode, boolean requestLocation) {
        this.service = service;
        this.refreshMode = refreshMode;
        this.requestLocation = requestLocation;
    }

    private Service service;
}
