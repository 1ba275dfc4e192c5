/*
 * Empty marker interface; implementing it adds no methods or behavior.
 */
package com.torvonix.android.zdclock.logic;

public interface ClockMarker {
}
