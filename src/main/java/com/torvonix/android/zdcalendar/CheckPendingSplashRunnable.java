/*
 * Deferred check that slides the splash view out only while a splash view still exists and the
 * activity reports the cover as shown.
 */
package com.torvonix.android.zdcalendar;

final class CheckPendingSplashRunnable implements Runnable {
    final ZDCalendarActivity activity;

    CheckPendingSplashRunnable(ZDCalendarActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        if (activity.splashView != null
                && activity.splashState == ZDCalendarActivity.STATE_COVER_SHOWN) {
            activity.splashView.slideOut();
        }
    }
}
