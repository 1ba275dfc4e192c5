/*
 * Turns the weekly status notification on or off from a two-option dialog. Option 0 enables it,
 * and any other option disables it.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.settings.GlobalPrefs;

final class NotificationToggleListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    NotificationToggleListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean enabled;
        switch (which) {
        case 0:
            enabled = true;
            break;

        default:
            enabled = false;
            break;
        }
        // The label, the stored preference and StatusNotifManager are updated in that order before
        // the dialog closes.
        SettingsActivity.showNotifState(activity, enabled);
        GlobalPrefs.setEventStatusNotifEnabled(activity, enabled);
        StatusNotifManager.getInstance().setWeekNotificationEnabled(activity, enabled);
        dialog.dismiss();
    }
}
