package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.ActionCallback;

final class ActivityRefreshCallback implements ActionCallback {
    final ZDCalendarActivity activity;

    ActivityRefreshCallback(ZDCalendarActivity activity) {
        this.activity = activity;
    }

    /**
     * The side bar has closed: leave its edit mode if it was on.
     */
    public final void execute() {
        activity.isSideBarShown();
    }
}
