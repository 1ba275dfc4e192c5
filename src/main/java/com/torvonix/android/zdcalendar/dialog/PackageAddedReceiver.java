package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the clock tip of the holiday dialog when a package is installed, so it offers the
 * clock app once that is present.
 */
final class PackageAddedReceiver extends BroadcastReceiver {
    final HolidayRemindDialog dialog;

    PackageAddedReceiver(HolidayRemindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        dialog.updateClockTip();
    }
}
