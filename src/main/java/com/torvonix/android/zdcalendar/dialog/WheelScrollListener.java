/*
 * Updates DatePickerDialogFragment when a wheel stops scrolling: it records that wheel's id, reads
 * the date from the wheel of the current mode and calls notifyResult.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.common.util.ChineseCalendar;
import com.torvonix.wheelctrl.wheel.WheelView;

final class WheelScrollListener implements com.torvonix.wheelctrl.wheel.WheelScrollListener {
	final DatePickerDialogFragment dialog;

	WheelScrollListener(DatePickerDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public final void onScrollingFinished(WheelView wheel) {
		this.dialog.selectedWheelId = wheel.getId();
		DatePickerDialogFragment fragment = this.dialog;
		ChineseCalendar date;
		// Only the wheel for the current mode is read; the hidden one may hold an older date.
		if (this.dialog.lunar)
			date = this.dialog.lunarWheel.getCalendar();
		else
			date = this.dialog.solarWheel.getCalendar();
		fragment.date = date;
		this.dialog.notifyResult();
	}
}
