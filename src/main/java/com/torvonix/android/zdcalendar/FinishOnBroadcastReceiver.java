package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FinishOnBroadcastReceiver extends BroadcastReceiver {
    final CalendarSelectActivity activity;

    FinishOnBroadcastReceiver(CalendarSelectActivity activity) {
        this.activity = activity;
    }

    /**
     * Any broadcast this receiver gets closes the selection activity; the intent's contents are
     * ignored.
     */
    public final void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
