/*
 * Long-pressing the about screen uploads usage stats through a reporter built from the activity
 * and a new usage tracker.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

import com.torvonix.android.zdcalendar.stats.UsageTracker;
import com.torvonix.android.zdcalendar.stats2.StatReporter;

final class AboutLongClickListener implements View.OnLongClickListener {
    final AboutActivity activity;
    AboutLongClickListener(AboutActivity aboutActivity) {
       this.activity = aboutActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        StatReporter.getInstance(this.activity, new UsageTracker(this.activity)).upload();
        // True consumes the long press, so no click follows it.
        return true;
    }
}
