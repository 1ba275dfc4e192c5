/*
 * Handles the horoscope reminder switch: each toggle shows an enabled or disabled toast and saves
 * the state with GlobalPrefs.setHoroscopeNotifEnabled, which ReminderNotifier checks before
 * loading today's horoscope.
 */
package com.torvonix.android.zdcalendar;

import android.content.Context;

import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.SlipSwitch;
import com.torvonix.android.zdcalendar.view.SlipSwitchListener;
import com.torvonix.android.zdcalendarinter.R;

final class HoroscopeSwitchListener implements SlipSwitchListener {
    final NotifSettingsActivity activity;

    HoroscopeSwitchListener(NotifSettingsActivity notifSettingsActivity) {
        activity = notifSettingsActivity;
    }

    @Override
    public final void onSwitchChanged(SlipSwitch slipSwitch, boolean checked) {
        // The activity itself serves as the Context for the toasts and for every preference call
        // here.
        Context context = activity;
        if (checked) {
            ViewUtils.showToast(context, activity.getResources().getString(R.string.horoscope_notif_enabled));
            // Switching on calls hideHoroscopeNotifDialog only while isShowHoroscopeNotifDialog
            // still returns true; switching off leaves that flag alone.
            if (GlobalPrefs.isShowHoroscopeNotifDialog(context)) {
                GlobalPrefs.hideHoroscopeNotifDialog(context);
            }
        } else {
            ViewUtils.showToast(context, activity.getResources().getString(R.string.horoscope_notif_disabled));
        }
        GlobalPrefs.setHoroscopeNotifEnabled(context, checked);
    }
}
