/*
 * Passes the new hour-wheel index and the current minute to setHourMinute, which wraps both into
 * range and sets the wheels.
 */
package com.torvonix.wheelctrl;

import com.torvonix.wheelctrl.wheel.WheelView;

final class HourChangeListener implements
		com.torvonix.wheelctrl.wheel.WheelChangeListener {
	final HHMMCtrl ctrl;

	HourChangeListener(HHMMCtrl ctrl) {
		super();
		this.ctrl = ctrl;
	}

	@Override
	public final void onValueChanged(WheelView wheel, int index) {
		ctrl.setHourMinute(index, ctrl.getMinute());
	}
}
