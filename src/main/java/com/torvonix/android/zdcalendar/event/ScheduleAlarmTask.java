package com.torvonix.android.zdcalendar.event;

import android.content.Context;

import com.torvonix.android.zdcalendar.ZDCalendarApplication;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;

/**
 * Sets the alarms of the system calendar's events for the coming days, off the caller's thread.
 */
public final class ScheduleAlarmTask extends Thread {
    private final Context context;

    private ScheduleAlarmTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public final void run() {
        EventQueryFactory.getEventSource(context).scheduleUpcoming();
    }

    public static void schedule(ZDCalendarApplication application) {
        new ScheduleAlarmTask(application).start();
    }

    /**
     * Called when the selected calendars or their events changed.
     */
    public static void reschedule(Context context) {
        new ScheduleAlarmTask(context).start();
    }
}
