/*
 * Updates the edited calendar's background when a BACKGROUND_CHANGED broadcast names that
 * calendar.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class BackgroundChangedReceiver extends BroadcastReceiver {
    final CalendarEditorFragment dialog;

    BackgroundChangedReceiver(CalendarEditorFragment calendarEDialog) {
        dialog = calendarEDialog;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.torvonix.android.zdcalendar.action.BACKGROUND_CHANGED".equals(intent.getAction())) {
            String imgUri = intent.getStringExtra("BackgroundUrl");
            String cid = intent.getStringExtra("CalendarUid");
            // TextUtils.equals treats two nulls as equal, so an intent without CalendarUid matches
            // a calendar whose uid is null. A missing BackgroundUrl changes nothing.
            if (imgUri != null && TextUtils.equals(cid, dialog.calendar.uid)) {
                dialog.calendar.bgUrl = imgUri;
            }
        }
    }
}
