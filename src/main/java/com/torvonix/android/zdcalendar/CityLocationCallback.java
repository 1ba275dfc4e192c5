/*
 * Turns location results into a LocateCityTask run. A found location is passed to the task, and a
 * failure starts it with a null location. On Honeycomb and later, execute() runs AsyncTasks one at
 * a time, so the thread pool executor is used to let this task run alongside others; older
 * versions use plain execute().
 */
package com.torvonix.android.zdcalendar;

import android.location.Location;
import android.os.AsyncTask;

import com.torvonix.android.location.LocationCallback;
import com.torvonix.android.zdcalendar.settings.AppConstants;

final class CityLocationCallback implements LocationCallback {
    final CitySearchActivity activity;

    CityLocationCallback(CitySearchActivity activity) {
        this.activity = activity;
    }

    public final void onLocationFailed() {
        LocateCityTask task = new LocateCityTask(activity, null);
        if (AppConstants.sdkVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    public final void onLocationFound(Location loc) {
        LocateCityTask task = new LocateCityTask(activity, loc);
        if (AppConstants.sdkVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }
}
