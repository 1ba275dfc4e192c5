/*
 * Declares the callback for a splash view's state changes.
 */
package com.torvonix.android.zdcalendar.view;

public interface SplashChangeListener {
    void onSplashChanged(ShareableSplashView view, int state);
}
