/*
 * Handles OK on the delete dialog that CalendarUtils2.showDeleteCalendarDialog builds for
 * calendars of types other than 2 and 5. It reads the mode from a DeleteChoiceState shared with
 * that dialog's choice listener. Mode 0 calls the settings source's toggleStatus with false, and
 * mode 1 calls it with true. The two flags it returns become local broadcasts, and then the dialog
 * is dismissed and the activity optionally finished.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;

final class CalendarDeleteListener implements OnClickListener {
    final Activity activity;
    final ZCalendar calendar;
    final boolean finishAfterDelete;
    /**
     * The same object the choice listener receives; it is read only at click time.
     */
    final DeleteChoiceState deleteState;

    CalendarDeleteListener(DeleteChoiceState state, Activity activity, ZCalendar calendar,
            boolean finishAfterDelete) {
        this.deleteState = state;
        this.activity = activity;
        this.calendar = calendar;
        this.finishAfterDelete = finishAfterDelete;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Boolean[] changeFlags; 
        // 按所选的删除方式删除日历
        if (deleteState.choice == 0) {
            changeFlags = EventQueryFactory.getSettingsSource(activity).toggleStatus(calendar, false);
        } else if (deleteState.choice == 1) {
            changeFlags = EventQueryFactory.getSettingsSource(activity).toggleStatus(calendar, true);
        } else {
            // Any other mode, including the initial -1, returns before anything is changed,
            // broadcast or dismissed.
            return;
        }

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
        // Index 0 of the result decides the calendar-changed broadcast and index 1 the
        // event-changed one, and each is sent on its own.
        if (changeFlags[0]) {
            Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
            intent.putExtra("CalendarHandleAction", 1);
            intent.putExtra("CalendarUid", calendar.uid);
            lbm.sendBroadcast(intent);
        }

        if (changeFlags[1]) {
            Intent intent = new Intent("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
            // Mode 0 names the uid that getCalendarList gives the main calendar; mode 1 sends the
            // event broadcast with no uid.
            if (deleteState.choice == 0) {
                intent.putExtra("CalendarUid", "000000000000000000000000000000c00");
            }
            lbm.sendBroadcast(intent);
        }
        
        dialog.dismiss();

        if (finishAfterDelete) {
            activity.finish();
        }
    }

}
