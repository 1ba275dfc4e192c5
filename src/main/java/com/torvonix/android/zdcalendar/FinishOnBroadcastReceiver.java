package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FinishOnBroadcastReceiver extends BroadcastReceiver {
    final Activity activity;

    FinishOnBroadcastReceiver(Activity activity) {
        this.activity = activity;
    }

    /**
     * Any broadcast this receiver gets closes the activity; the intent's contents are
     * ignored.
     */
    public final void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
