package com.torvonix.android.zdcalendar;

import android.view.View;

final class CityHotClickListener implements View.OnClickListener {
    final CitySearchActivity activity;

    CityHotClickListener(CitySearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns to weather with currentPlace as it stands, even if the lookup failed or is still
     * running.
     */
    public final void onClick(View v) {
        activity.returnToWeather(activity.currentPlace);
    }

}
