/*
 * Writes a switch's new state straight into the matching display flag of the edited calendar.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.view.SlipSwitch;
import com.torvonix.android.zdcalendar.view.SlipSwitchListener;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendarinter.R;

final class SlipSwitchChangeListener implements SlipSwitchListener {
    final CalendarEditorFragment dialog;

    SlipSwitchChangeListener(CalendarEditorFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onSwitchChanged(SlipSwitch toggleButton,
                                        boolean checked) {
        // Hides the keyboard before any change, even for ids that match no case.
        CalendarUtils.hideSoftKeyboard(dialog.getActivity(), toggleButton);
        // Assigns checked instead of toggling, so a repeated callback with the same value changes
        // nothing. Ids that match no case leave the calendar untouched.
        switch (toggleButton.getId()) {
            case R.id.lunar_check_box:
                dialog.calendar.showLunar = checked;
                break;
            case R.id.festival_check_box:
                dialog.calendar.showFestival = checked;
                break;
            case R.id.workday_check_box:
                dialog.calendar.showWorkday = checked;
                break;
        }
    }
}
