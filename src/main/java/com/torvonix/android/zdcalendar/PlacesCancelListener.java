/*
 * Closes the places screen on cancel with result code -1, the value of Activity.RESULT_OK.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

final class PlacesCancelListener implements View.OnClickListener {
    final PlacesActivity activity;

    PlacesCancelListener(PlacesActivity placesActivity) {
        activity = placesActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.setResult(-1);
        activity.finish();
    }
}
