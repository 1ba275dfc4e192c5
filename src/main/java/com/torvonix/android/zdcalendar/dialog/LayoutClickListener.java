/*
 * Toggles a calendar display flag when its whole row is tapped, then animates that row's switch to
 * the new value.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.view.SlipSwitch;
import com.torvonix.android.zdcalendarinter.R;

final class LayoutClickListener implements android.view.View.OnClickListener {
    final SlipSwitch workdaySwitch;
    final SlipSwitch festivalSwitch;
    final SlipSwitch lunarSwitch;
    final CalendarEditorFragment dialog;

    /**
     * Argument order matters: ss1 is the lunar switch, ss2 the festival switch and ss3 the workday
     * switch.
     */
    LayoutClickListener(CalendarEditorFragment dialog, SlipSwitch ss1, SlipSwitch ss2, SlipSwitch ss3) {
        this.dialog = dialog;
        lunarSwitch = ss1;
        this.festivalSwitch = ss2;
        this.workdaySwitch = ss3;
    }

    @Override
    public final void onClick(View v) {
        // The keyboard is hidden for any clicked view, even one matching none of the cases below.
        CalendarUtils.hideSoftKeyboard(dialog.getActivity(), v);
        switch (v.getId()) {
            case R.id.lunar_layout:
                // Flips the stored flag and then sets the switch from it, so the switch always
                // ends up showing the stored value.
                dialog.calendar.showLunar = !dialog.calendar.showLunar;
                lunarSwitch.setCheckedAnimated(dialog.calendar.showLunar);
                break;
            case R.id.festival_layout:
                dialog.calendar.showFestival = !dialog.calendar.showFestival;
                festivalSwitch.setCheckedAnimated(dialog.calendar.showFestival);
                break;
            case R.id.workday_layout:
                dialog.calendar.showWorkday = !dialog.calendar.showWorkday;
                workdaySwitch.setCheckedAnimated(dialog.calendar.showWorkday);
                break;
        }
    }
}
