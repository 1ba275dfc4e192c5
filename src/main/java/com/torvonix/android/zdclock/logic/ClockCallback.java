/*
 * Callback for clock events: a new time value, a media change that may fail with a delete error,
 * and a task state change.
 */
package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdclock.f.Ringtone2;
import com.torvonix.android.zdclock.logic.impl.Task;
import com.torvonix.android.zdclock.logic.impl.errors.ClockDeleteException;

public interface ClockCallback {

    void onTimeChanged(long time);

    void onMediaChanged(Ringtone2 ringtone2) throws ClockDeleteException;

    void onStateChanged(Task task);
}
