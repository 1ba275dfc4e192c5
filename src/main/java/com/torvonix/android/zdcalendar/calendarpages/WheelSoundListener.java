/*
 * Plays the wheel sound each time a wheel in the date picker changes value, but only when the
 * dialog's sound player exists and its ready flag is set.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.wheelctrl.wheel.WheelChangeListener;
import com.torvonix.wheelctrl.wheel.WheelView;

final class WheelSoundListener
    implements WheelChangeListener
{

    final DatePickerDialog fragment;

    WheelSoundListener(DatePickerDialog datepickerdialog)
    {
        this.fragment = datepickerdialog;
    }

    @Override
    public final void onValueChanged(WheelView wheelview, int i)
    {
        if (fragment.wheelSound != null && fragment.ready)
            fragment.wheelSound.play(R.raw.wheel);
    }
}
