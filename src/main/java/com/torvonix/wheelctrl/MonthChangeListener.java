package com.torvonix.wheelctrl;

import com.torvonix.wheelctrl.wheel.WheelView;

import java.util.Calendar;

/**
 * Stores the selected month and marks the wheel at the first or the current month
 */
final class MonthChangeListener implements com.torvonix.wheelctrl.wheel.WheelChangeListener {
	final YYMMDDCtrl ctrl;

	MonthChangeListener(YYMMDDCtrl ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	public final void onValueChanged(WheelView wheel, int index) {
		// The index is a 0-based month like Calendar.MONTH, so 0 is January, the first month.
		ctrl.month = index;
		if (ctrl.month == 0||ctrl.month == ctrl.today.get(Calendar.MONTH)) {
			wheel.markSpecialItem();
		}

	}
}
