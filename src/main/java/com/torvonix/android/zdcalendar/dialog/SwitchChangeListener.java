package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.view.SlipSwitch;
import com.torvonix.android.zdcalendar.view.SlipSwitchListener;
import com.torvonix.common.util.ChineseCalendar;

final class SwitchChangeListener implements SlipSwitchListener {
	final DatePickerDialogFragment dialog;

	SwitchChangeListener(DatePickerDialogFragment paramDatePickerDialogFragment) {
		this.dialog = paramDatePickerDialogFragment;
	}

	@Override
	public final void onSwitchChanged(SlipSwitch paramSlipSwitch,
			boolean paramBoolean) {
		// -1 marks a change that came from the switch rather than from a wheel.
		this.dialog.selectedWheelId = -1;
		DatePickerDialogFragment localDatePickerDialogFragment = this.dialog;
		ChineseCalendar localChineseCalendar;
		// Reads the wheel for the old mode before lunar is flipped. Flipping first would read the
		// hidden wheel instead.
		if (this.dialog.lunar)
			localChineseCalendar = this.dialog.lunarWheel.getCalendar();
		else
			localChineseCalendar = this.dialog.solarWheel.getCalendar();
		localDatePickerDialogFragment.date = localChineseCalendar;
		this.dialog.lunar = paramBoolean;
		this.dialog.setLunarMode(this.dialog.lunar);
		this.dialog.notifyResult();
	}
}
