/*
 * Handles the festival reminder switch on the notification settings screen: each toggle shows an
 * on or off toast from string resources, then saves the new state with
 * GlobalPrefs.setFestivalNotify, which ReminderNotifier reads before adding today's festivals to
 * the daily notification.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.SlipSwitch;
import com.torvonix.android.zdcalendar.view.SlipSwitchListener;
import com.torvonix.android.zdcalendarinter.R;

final class FestivalSwitchListener implements SlipSwitchListener {
    final NotifSettingsActivity activity;

    FestivalSwitchListener(NotifSettingsActivity notifSettingsActivity) {
        activity = notifSettingsActivity;
    }

    @Override
    public final void onSwitchChanged(SlipSwitch slipSwitch, boolean checked) {
        if (checked) {
            ViewUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.jieritixingyikaiqi));
        } else {
            ViewUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.jieritixingyiguanbi));
        }
        // Saved after the toast, using the application context as the toasts do.
        GlobalPrefs.setFestivalNotify(activity.getApplicationContext(), checked);
    }
}
