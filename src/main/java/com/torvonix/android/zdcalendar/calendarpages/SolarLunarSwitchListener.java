/*
 * Switches the picker between its solar and lunar wheels. refreshWheels loads the current
 * selectedDate into the wheel that is now shown.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import com.torvonix.android.zdcalendar.view.SlipSwitch;
import com.torvonix.android.zdcalendar.view.SlipSwitchListener;

final class SolarLunarSwitchListener implements SlipSwitchListener {
    final DatePickerDialog owner;

    SolarLunarSwitchListener(DatePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSwitchChanged(SlipSwitch slipSwitch, boolean on) {
        owner.lunar = on;
        owner.refreshWheels();
    }
}
