/*
 * Listens for the SYNC_EVENTS broadcast. When its syncResult extra is 1, it reselects the
 * fragment's currently selected event so that event's data is loaded again.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 事件同步广播监听，同步成功时通知页面
 */
final class SyncEventsReceiver extends BroadcastReceiver {
    final MonthlyCalendarFragment fragment;
    SyncEventsReceiver(MonthlyCalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.torvonix.android.zdcalendar.action.SYNC_EVENTS")) {
            // A missing extra reads as -1, and any value other than 1 is ignored.
            int result = intent.getIntExtra("syncResult", -1);
            if (result == 1) {
                this.fragment.selectEvent(this.fragment.getSelectedEvent(), false);
            }
        }
    }
}
