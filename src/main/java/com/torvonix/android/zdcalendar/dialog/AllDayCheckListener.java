/*
 * Reacts to the all-day checkbox by writing the new state into the owning TimePickerFragment's
 * package fields, then reading the wheel's current time and sending the combined result through
 * notifyResult.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.CompoundButton;

final class AllDayCheckListener implements CompoundButton.OnCheckedChangeListener {
    final TimePickerFragment timePickerFragment;

    AllDayCheckListener(TimePickerFragment timepickerfragment) {
        timePickerFragment = timepickerfragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton,
            boolean flag) {
        timePickerFragment.allDay = flag;
        // Setting -1 means the result names no wheel; TimeWheelScrollListener sets selectedId
        // again when a scroll finishes.
        timePickerFragment.selectedId = -1;
        timePickerFragment.updateTextColors(flag);
        timePickerFragment.allDayTip.setVisibility(timePickerFragment.allDay ? View.VISIBLE : View.GONE);
        timePickerFragment.timeModel = timePickerFragment.timePicker.getCalendar();
        timePickerFragment.notifyResult();
    }
}
