/*
 * Notified after a clock changes, with an ExportListener passed in.
 */
package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdclock.logic.impl.ExportListener;

/**
 * 时钟改变后的监听器
 */
public interface ClockChangeListener {

    void onChanged(ExportListener exportListener);
}
