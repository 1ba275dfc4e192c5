/*
 * Plays the wheel click sound through the fragment's SoundPlayer each time a wheel value changes.
 * It stays silent when newInstance was given no player.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.wheelctrl.wheel.WheelChangeListener;
import com.torvonix.wheelctrl.wheel.WheelView;

final class TimeWheelChangeListener implements WheelChangeListener {

    final TimePickerFragment fragment;

    TimeWheelChangeListener(TimePickerFragment timepickerfragment) {
        fragment = timepickerfragment;
    }

    @Override
    public final void onValueChanged(WheelView wheelview, int i) {
        if (fragment.listener != null)
            fragment.listener.play(R.raw.wheel);
    }
}
