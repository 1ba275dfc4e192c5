package com.torvonix.android.zdcalendar.event;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Watches the system calendar provider. A change resets the alarms of its events and tells the
 * screens that events changed.
 */
public final class EventContentObserver extends ContentObserver {
    private final Context context;

    public EventContentObserver(Context context) {
        super(null);
        this.context = context.getApplicationContext();
    }

    @Override
    public final void onChange(boolean selfChange) {
        ScheduleAlarmTask.reschedule(context);
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("com.torvonix.android.zdcalendar.action.EVENT_CHANGED"));
    }
}
