package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.CoverListener;

final class EventListToggleListener implements CoverListener {
    final EventListActivity activity;
    EventListToggleListener(EventListActivity eventListActivity) {
        this.activity = eventListActivity;
    }

    @Override
    public final void onToggle(boolean show) {
        // The two calls always receive opposite flags: access$2500 gets !show and access$2700 gets
        // show.
        EventListActivity.access$2500(this.activity, !show);
        EventListActivity.access$2700(this.activity, show);
    }
}
