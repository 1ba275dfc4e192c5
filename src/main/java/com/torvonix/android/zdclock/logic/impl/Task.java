/*
 * Single-method callback that AlarmPlayer stores through onStateChanged and runs from
 * notifyCallbacks.
 */
package com.torvonix.android.zdclock.logic.impl;

public interface Task {
    void run();
}
