package com.torvonix.android.zdcalendar.util;

/**
 * Told by ShakeDetector when the phone is shaken. A shake is passed on only while
 * isShakeEnabled is true.
 */
public interface ShakeListener {
    void onShake();

    boolean isShakeEnabled();
}
