/*
 * Keeps the picker consistent while wheels are scrolled. Starting a scroll restores the normal
 * text colours, and finishing one records which wheel moved and publishes the time.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.wheelctrl.wheel.WheelScrollListener;
import com.torvonix.wheelctrl.wheel.WheelView;

final class TimeWheelScrollListener implements WheelScrollListener {
    final TimePickerFragment timePickerFragment;

    TimeWheelScrollListener(TimePickerFragment timepickerfragment) {
        timePickerFragment = timepickerfragment;
    }

    @Override
    public final void onScrollingStarted(WheelView wheelview) {
        timePickerFragment.updateTextColors(false);
    }

    @Override
    public final void onScrollingFinished(WheelView wheelview) {
        timePickerFragment.selectedId = wheelview.getId();
        // Unchecking fires AllDayCheckListener, which resets selectedId to -1, reads the wheel
        // time and calls notifyResult itself, so this branch does not call it as well.
        if (timePickerFragment.allDayCheckBox.isChecked())
            timePickerFragment.allDayCheckBox.setChecked(false);
        else {
            timePickerFragment.timeModel = timePickerFragment.timePicker.getCalendar();
            timePickerFragment.notifyResult();
        }
    }
}
