package com.torvonix.android.zdcalendar;

import android.view.View;

final class CityHotClickListener implements View.OnClickListener {
    final CitySearchActivity activity;

    CityHotClickListener(CitySearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Hands currentPlace as it stands to the activity: a lookup still running shows a toast, a
     * failed one is retried, and a found city opens its weather.
     */
    public final void onClick(View v) {
        CitySearchActivity.handleLocatedPlace(activity, activity.currentPlace);
    }

}
