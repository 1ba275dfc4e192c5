/*
 * Handles the title-bar button of the festival list: it opens the country picker for the
 * fragment's root view and logs a stats event.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.view.View;

import com.torvonix.android.zdcalendar.stats.StatsReporter;

final class QueryClickListener implements View.OnClickListener {
    final FestivalListFragment fragment;
    final View view;

    QueryClickListener(FestivalListFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        // The stored root view, not the clicked button, goes to the picker, because setupViews
        // later finds its child views inside it.
        this.fragment.showFestivalPicker(this.view);
        StatsReporter.logEvent("153", "154", "155");
    }
}
