/*
 * Share button on the splash cover. It runs the activity's shareSplash and logs a statistics event
 * with the splash URL.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

import com.torvonix.android.zdcalendar.stats.StatsReporter;

final class ShareClickListener implements View.OnClickListener {
    final ZDCalendarActivity activity;

    ShareClickListener(ZDCalendarActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        ZDCalendarActivity.shareSplash(activity);
        StatsReporter.logEvent("网络封面", "分享点击", activity.splashUrl);
    }
}
