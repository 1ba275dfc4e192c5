/*
 * Swaps the search icon between its focused and normal drawables as focus changes. It reads
 * searchInput's focus directly instead of the hasFocus argument, so the icon always follows the
 * search box.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

import com.torvonix.android.zdcalendarinter.R;

final class SearchFocusListener implements View.OnFocusChangeListener {
    final CitySearchActivity activity;

    SearchFocusListener(CitySearchActivity activity) {
        this.activity = activity;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        if (activity.searchInput.hasFocus()) {
            activity.searchLogo.setImageDrawable(activity.getResources().getDrawable(R.drawable.search_city_click));
        } else {
            activity.searchLogo.setImageDrawable(activity.getResources().getDrawable(R.drawable.search_city));
        }
    }
}
