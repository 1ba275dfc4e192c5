/*
 * Contract for scheduling alarms: all stored alarms, a given list, and a check for whether an
 * alarm repeats.
 */
package com.torvonix.android.zdclock.alarm;

import java.util.List;

public interface ClockScheduler {

	void scheduleAll();

	void schedule(List alarms);

	boolean isEnabled(Alarm alarm);
}
