package com.torvonix.android.common.splash;

/**
 * Listener of a SplashView; the view only checks whether one is set when it first draws.
 */
public interface SplashCallback {
}
