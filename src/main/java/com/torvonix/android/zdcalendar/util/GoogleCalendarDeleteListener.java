/*
 * Handles OK on the Google calendar delete dialog from CalendarUtils2.showDeleteCalendarDialog. It
 * toggles the calendar's status through the settings source and announces the change with a local
 * CALENDAR_CHANGED broadcast carrying action 1 and the calendar's uid. It then finishes the
 * activity if asked.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;

/**
 * Deletes with the same true flag as mode 1 of the choice dialog. Broadcasts the change without
 * checking what toggleStatus returned.
 */
final class GoogleCalendarDeleteListener implements OnClickListener {
    final Activity activity;
    final ZCalendar calendar;
    final boolean finishAfterDelete;

    GoogleCalendarDeleteListener(Activity activity, ZCalendar calendar, boolean finishAfterDelete) {
        this.activity = activity;
        this.calendar = calendar;
        this.finishAfterDelete = finishAfterDelete;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EventQueryFactory.getSettingsSource(activity).toggleStatus(calendar, true);

        Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
        intent.putExtra("CalendarHandleAction", 1);
        intent.putExtra("CalendarUid", calendar.uid);
        // Receivers get the same extras as from CalendarDeleteListener, so they can handle both
        // paths alike.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
        lbm.sendBroadcast(intent);

        if (finishAfterDelete) {
            activity.finish();
        }
    }
}
