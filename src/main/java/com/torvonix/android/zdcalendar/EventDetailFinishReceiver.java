/*
 * Finishes the event detail screen whenever a broadcast it is registered for arrives; it does not
 * check the intent's action or extras.
 */
package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class EventDetailFinishReceiver extends BroadcastReceiver {
    final EventDetailActivity activity;

    EventDetailFinishReceiver(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
