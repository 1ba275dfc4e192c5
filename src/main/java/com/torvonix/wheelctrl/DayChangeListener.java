package com.torvonix.wheelctrl;

import com.torvonix.wheelctrl.wheel.WheelView;

import java.util.Calendar;

/**
 * Stores the selected day and marks the wheel at the first or the current day
 */
final class DayChangeListener implements com.torvonix.wheelctrl.wheel.WheelChangeListener {

	final YYMMDDCtrl ctrl;

	DayChangeListener(YYMMDDCtrl ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	public final void onValueChanged(WheelView wheel, int index) {
		// Index 0 is day 1. Only today's day of month is compared, so that day number is marked in
		// every month.
		ctrl.day = index + 1;
		if (ctrl.day == 1||ctrl.day == ctrl.today.get(Calendar.DATE)) {
			wheel.markSpecialItem();
		}
	}
}
