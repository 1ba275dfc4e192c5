/*
 * Lets a tap anywhere on a notification settings row flip that row's SlipSwitch: the clicked
 * view's id picks the festival or the horoscope switch, which is then set, with animation, to the
 * opposite of its current state.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

import com.torvonix.android.zdcalendar.view.SlipSwitch;
import com.torvonix.android.zdcalendarinter.R;

final class NotifClickListener implements View.OnClickListener {
    final NotifSettingsActivity activity;
    final SlipSwitch festivalSwitch;
    final SlipSwitch horoscopeSwitch;

    NotifClickListener(NotifSettingsActivity notifSettingsActivity, SlipSwitch festivalSwitch, SlipSwitch horoscopeSwitch) {
        activity = notifSettingsActivity;
        this.festivalSwitch = festivalSwitch;
        this.horoscopeSwitch = horoscopeSwitch;
    }

    @Override
    public final void onClick(View view) {
        // Clicks from views with any other id are ignored.
        switch (view.getId()) {
            case R.id.festival_notif_layout:
                festivalSwitch.setCheckedAnimated(!festivalSwitch.isChecked());
                break;
            case R.id.horoscope_notif_layout:
                horoscopeSwitch.setCheckedAnimated(!horoscopeSwitch.isChecked());
                break;
        }
    }
}
