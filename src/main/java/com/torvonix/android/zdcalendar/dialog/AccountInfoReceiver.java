/*
 * Refreshes the side bar's user info on each broadcast, passing true only when the
 * accountInfoAction extra is 0; a missing extra reads as -1, giving false.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AccountInfoReceiver extends BroadcastReceiver {
    final SideBarFragment fragment;

    AccountInfoReceiver(SideBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int action = intent.getIntExtra("accountInfoAction", -1);
        SideBarFragment.refreshUserInfo(fragment, fragment.getView(), action == 0);
    }
}
