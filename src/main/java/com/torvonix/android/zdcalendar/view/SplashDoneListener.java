/*
 * Declares the callback for when a splash view finishes.
 */
package com.torvonix.android.zdcalendar.view;

public interface SplashDoneListener {
    void onSplashDone(ShareableSplashView view);
}
