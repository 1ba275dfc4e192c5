/*
 * Clear button handler that empties the search box and at once starts a search with the empty
 * keyword.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

final class ClearSearchClickListener implements View.OnClickListener {
    final CitySearchActivity activity;

    ClearSearchClickListener(CitySearchActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final View view) {
        activity.searchInput.setText("");
        CitySearchActivity.startSearch(activity, "");
    }
}
