/*
 * Receives a location fix and stores it in the location field of its WeatherRefreshTask, which
 * fetchWeather reads when it runs.
 */
package com.torvonix.android.zdcalendar.service;

import android.location.Location;

import com.torvonix.android.zdclock.location.LocationReceiver;

final class WeatherLocationCallback implements LocationReceiver {
    final WeatherRefreshTask task;
    WeatherLocationCallback(WeatherRefreshTask refreshTask) {
        task = refreshTask;
    }

    @Override
    public final void onLocationFound(Location location) {
        task.location = location;
    }
}
