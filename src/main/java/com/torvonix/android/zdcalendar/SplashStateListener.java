/*
 * Maps the splash view's state changes onto the main activity. State 2 ends the splash, and state
 * 3 marks the cover as shown, which CheckPendingSplashRunnable checks before sliding it out. State
 * 6 schedules the entrance one second later, and other states are ignored.
 */
package com.torvonix.android.zdcalendar;

import android.os.Handler;

import com.torvonix.android.zdcalendar.view.ShareableSplashView;
import com.torvonix.android.zdcalendar.view.SplashChangeListener;

final class SplashStateListener implements SplashChangeListener {
    final ZDCalendarActivity activity;
    final com.torvonix.android.common.splash.SplashDisplay splashCallback;

    SplashStateListener(ZDCalendarActivity activity, com.torvonix.android.common.splash.SplashDisplay splashCallback) {
        this.activity = activity;
        this.splashCallback = splashCallback;
    }

    public final void onSplashChanged(ShareableSplashView view, int newState) {

        // State 2 removes the splash, resets the activity's splash state, and then drops the
        // activity's reference to the splash view.
        if (newState == 2) {

            // Runs first, while the view is still in hand, and starts the launch flow before the
            // activity drops its reference.
            splashCallback.hideSplash(view);

            activity.splashState = ZDCalendarActivity.STATE_INITIAL;
            ZDCalendarActivity.clearSplashView(activity);
        } else if (newState == 3) {
            activity.splashState = ZDCalendarActivity.STATE_COVER_SHOWN;

        } else if (newState == 6) {

            // A Handler built with no arguments uses the calling thread's looper, so the entrance
            // check runs on that thread after 1000 ms.
            new Handler().postDelayed(new SplashDelayRunnable(this, view), 1000);
        }
    }
}
