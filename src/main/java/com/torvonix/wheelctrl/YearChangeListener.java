package com.torvonix.wheelctrl;

import com.torvonix.wheelctrl.wheel.WheelView;

import java.util.Calendar;

/**
 * Stores the selected year and marks the wheel at the first or the current year
 */
final class YearChangeListener implements com.torvonix.wheelctrl.wheel.WheelChangeListener {

	final YYMMDDCtrl ctrl;

	YearChangeListener(YYMMDDCtrl ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	public final void onValueChanged(WheelView wheel, int index) {
		ctrl.year = ctrl.toYear(index);
		// today is captured when the control is built, so this comparison does not follow a later
		// change of date.
		if (ctrl.year==ctrl.minYear||ctrl.year == ctrl.today.get(Calendar.YEAR)) {
			wheel.markSpecialItem();
		}
	}
}
