/*
 * Reacts to the splash view reporting that it is done by calling fadeIn on that same view.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.ShareableSplashView;
import com.torvonix.android.zdcalendar.view.SplashDoneListener;

final class SplashFinishListener implements SplashDoneListener {
    final ZDCalendarActivity activity;

    SplashFinishListener(ZDCalendarActivity activity) {
        this.activity = activity;
    }

    public final void onSplashDone(ShareableSplashView thisView) {
        thisView.fadeIn();
    }
}
