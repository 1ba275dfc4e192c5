package com.torvonix.android.common.utils;

import android.content.Context;
import android.os.PowerManager;

public final class PowerUtils {

    private PowerUtils() {
    }

    /**
     * A partial wake lock that keeps the CPU running; the caller acquires and releases it.
     */
    public static PowerManager.WakeLock newWakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, context.getClass().getName());
    }
}
