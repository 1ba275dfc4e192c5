/*
 * Delayed step posted by SplashStateListener on state 6. It plays the splash entrance only if the
 * view's animation state is still 0, so a view that has already moved on is left alone.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.ShareableSplashView;

final class SplashDelayRunnable implements Runnable {
    final SplashStateListener listener;
    final ShareableSplashView view;

    SplashDelayRunnable(SplashStateListener listener, ShareableSplashView view) {
        this.listener = listener;
        this.view = view;
    }

    public final void run() {
        if (view.getAnimState() == 0) {
            view.playEntrance();
        }
    }
}
