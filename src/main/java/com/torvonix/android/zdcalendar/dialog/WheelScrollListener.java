package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.common.util.ChineseCalendar;
import com.torvonix.wheelctrl.wheel.WheelView;

final class WheelScrollListener implements com.torvonix.wheelctrl.wheel.WheelScrollListener {
	final DatePickerDialogFragment dialog;

	WheelScrollListener(DatePickerDialogFragment paramDatePickerDialogFragment) {
		this.dialog = paramDatePickerDialogFragment;
	}

	@Override
	public final void onScrollingStarted(WheelView paramWheelView) {
	}

	/**
	 * Acts only when scrolling ends, not on each step. Records which wheel moved, then reads the
	 * full date from the wheel for the current mode.
	 */
	@Override
	public final void onScrollingFinished(WheelView paramWheelView) {
		this.dialog.selectedWheelId = paramWheelView.getId();
		DatePickerDialogFragment localDatePickerDialogFragment = this.dialog;
		ChineseCalendar localChineseCalendar;
		if (this.dialog.lunar)
			localChineseCalendar = this.dialog.lunarWheel.getCalendar();
		else
			localChineseCalendar = this.dialog.solarWheel.getCalendar();
		localDatePickerDialogFragment.date = localChineseCalendar;
		this.dialog.notifyResult();
	}
}
