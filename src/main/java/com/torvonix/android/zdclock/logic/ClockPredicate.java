/*
 * Filter over alarms, where accept returns true for an alarm to keep.
 */
package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdclock.f.Alarm;

public interface ClockPredicate {
    boolean accept(Alarm alarm);
}
