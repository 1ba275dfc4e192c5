/*
 * Plays the wheel click sound on each value change, skipped when no player was given or while
 * setLunarMode is repositioning a wheel.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.wheelctrl.wheel.WheelChangeListener;
import com.torvonix.wheelctrl.wheel.WheelView;

final class WheelSoundListener implements WheelChangeListener {
	final DatePickerDialogFragment dialog;

	WheelSoundListener(DatePickerDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onValueChanged(WheelView wheel, int index) {
		if ((this.dialog.soundPlayer != null) && (this.dialog.suppressSound))
			this.dialog.soundPlayer.play(R.raw.wheel);
	}
}
