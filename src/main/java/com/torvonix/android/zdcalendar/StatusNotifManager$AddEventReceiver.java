/*
 * Handles the add-event broadcast by collapsing the status bar and opening the event editor,
 * preset to the current moment and the main calendar.
 */
package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;

import java.util.Date;

/**
 * Receiver for handling add event broadcast
 */
public class StatusNotifManager$AddEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.torvonix.android.zdcalendar.ACTION_ADD_EVENT")) {
            CalendarUtils.collapseStatusBar(context);
            Intent addIntent = EventEditorActivity.createIntentForDate(context, new Date(), CalendarUtils2.getMainCalendar(context));
            // A receiver's context has no activity task, so startActivity needs
            // FLAG_ACTIVITY_NEW_TASK here.
            addIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            context.startActivity(addIntent);
        }
    }
}
