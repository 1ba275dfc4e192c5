package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.ActionCallback;

final class ActivityRefreshCallback implements ActionCallback {
    final ZDCalendarActivity activity;

    ActivityRefreshCallback(ZDCalendarActivity activity) {
        this.activity = activity;
    }

    /**
     * Hands the action straight to the activity's refresh().
     */
    public final void execute() {
        activity.refresh();
    }
}
