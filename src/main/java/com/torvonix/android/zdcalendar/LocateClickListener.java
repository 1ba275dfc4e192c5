/*
 * Click handler that calls the activity's returnToWeather; the clicked view is ignored.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

final class LocateClickListener implements View.OnClickListener {
    final CitySearchActivity activity;

    LocateClickListener(CitySearchActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.returnToWeather();
    }
}
