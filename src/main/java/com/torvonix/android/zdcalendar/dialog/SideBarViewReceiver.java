/*
 * Reacts to each received broadcast without reading the intent, refreshing the fragment's calendar
 * list and then the user info shown in its view.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SideBarViewReceiver extends BroadcastReceiver {
    final SideBarFragment fragment;

    SideBarViewReceiver(SideBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.refreshCalendarList();
        SideBarFragment.refreshUserInfo(fragment, fragment.getView());
    }
}
