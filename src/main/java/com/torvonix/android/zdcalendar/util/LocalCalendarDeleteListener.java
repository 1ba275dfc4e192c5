/*
 * Handles OK on the local calendar delete dialog. It removes the stored record under the uid
 * createLocalCalendar assigns and clears the selected calendars. It then broadcasts
 * CALENDAR_CHANGED with action 1 and that uid before optionally finishing the activity.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;

final class LocalCalendarDeleteListener implements OnClickListener {
    final Activity activity;
    final boolean finishAfterDelete;

    LocalCalendarDeleteListener(Activity activity, boolean finishAfterDelete) {
        this.activity = activity;
        this.finishAfterDelete = finishAfterDelete;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EventQueryFactory.getSettingsSource(activity).removeByUid("000000000000000000000000000000c06");

        // 将日历页的 selected 项重置
        CalendarUtils2.saveSelectedCalendars(activity, new String[0]);

        // The selection reset goes through saveSelectedCalendars, so query objects and alarms are
        // rebuilt before this broadcast is sent.
        Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
        intent.putExtra("CalendarHandleAction", 1);
        intent.putExtra("CalendarUid", "000000000000000000000000000000c06");
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
        lbm.sendBroadcast(intent);

        if (finishAfterDelete) {
            activity.finish();
        }
    }
}
