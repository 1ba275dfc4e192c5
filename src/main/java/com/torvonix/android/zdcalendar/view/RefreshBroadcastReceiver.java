/*
 * Reacts to two broadcasts. A constellation refresh makes the group reload its constellation text.
 * A weather refresh sets weatherStatus from the refreshState extra and re-expands item 0.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshBroadcastReceiver extends BroadcastReceiver {
    final InfoNoteGroup group;

    RefreshBroadcastReceiver(InfoNoteGroup group) {
        this.group = group;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // 监听星座更改通知
        if ("com.torvonix.android.zdcalendar.action.CONSTELLATION_REFRESHED".equals(action)) {
            group.loadConstellation();
        }

        // 监听天气更改通知
        else if ("com.torvonix.android.zdcalendar.WEATHER_REFRESH".equals(action)) {
            int refreshState = intent.getIntExtra("refreshState", 1);
            // refreshState 1, which is also the default when the extra is absent, maps to
            // weatherStatus 0; any other value maps to 1.
            group.weatherStatus = refreshState == 1 ? 0 : 1;
            group.expandItem(0);
        }
    }
}
