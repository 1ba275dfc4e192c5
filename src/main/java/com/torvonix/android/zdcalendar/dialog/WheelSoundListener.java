package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.wheelctrl.wheel.WheelChangeListener;
import com.torvonix.wheelctrl.wheel.WheelView;

final class WheelSoundListener implements WheelChangeListener {
	final DatePickerDialogFragment dialog;

	WheelSoundListener(DatePickerDialogFragment paramDatePickerDialogFragment) {
		this.dialog = paramDatePickerDialogFragment;
	}

	@Override
	public final void onValueChanged(WheelView paramWheelView, int paramInt) {
		// Clicks once per step, but only when a player is set and suppressSound is true.
		if ((this.dialog.soundPlayer != null) && (this.dialog.suppressSound))
			this.dialog.soundPlayer.play(R.raw.wheel);
	}
}
