/*
 * Makes the whole weekend row act as a toggle by inverting the switch's checked state with
 * animation.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.view.View;

final class WeekendToggleListener implements View.OnClickListener {
    final DateCalculationFragment fragment;

    WeekendToggleListener(DateCalculationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.weekendSwitch.setCheckedAnimated(!fragment.weekendSwitch.isChecked());
    }
}
