/*
 * Handles the solar/lunar switch of DatePickerDialogFragment, carrying the current date across to
 * the other wheel.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.view.SlipSwitch;
import com.torvonix.android.zdcalendar.view.SlipSwitchListener;
import com.torvonix.common.util.ChineseCalendar;

final class SwitchChangeListener implements SlipSwitchListener {
	final DatePickerDialogFragment dialog;

	SwitchChangeListener(DatePickerDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onSwitchChanged(SlipSwitch slipSwitch,
			boolean lunar) {
		this.dialog.selectedWheelId = -1;
		DatePickerDialogFragment fragment = this.dialog;
		ChineseCalendar date;
		// The date is read while lunar still holds the old mode, so it comes from the wheel that
		// was visible; setLunarMode then moves the newly shown wheel to it.
		if (this.dialog.lunar)
			date = this.dialog.lunarWheel.getCalendar();
		else
			date = this.dialog.solarWheel.getCalendar();
		fragment.date = date;
		this.dialog.lunar = lunar;
		this.dialog.setLunarMode(this.dialog.lunar);
		this.dialog.notifyResult();
	}
}
