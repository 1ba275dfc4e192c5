package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.CoverListener;

final class EventListToggleListener implements CoverListener {
    final EventListActivity activity;
    EventListToggleListener(EventListActivity eventListActivity) {
        this.activity = eventListActivity;
    }

    @Override
    public final void onCoverVisibilityChanged(boolean show) {
        // The two calls always receive opposite flags: the top buttons get !show and the title
        // arrow gets show.
        EventListActivity.setTopButtonsVisible(this.activity, !show);
        EventListActivity.rotateTitleArrow(this.activity, show);
    }
}
