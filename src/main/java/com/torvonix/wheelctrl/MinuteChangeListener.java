/*
 * Passes the current hour and the new minute-wheel index to setHourMinute, which wraps both into
 * range and sets the wheels.
 */
package com.torvonix.wheelctrl;

import com.torvonix.wheelctrl.wheel.WheelView;

final class MinuteChangeListener implements
		com.torvonix.wheelctrl.wheel.WheelChangeListener {
	final HHMMCtrl ctrl;

	MinuteChangeListener(HHMMCtrl ctrl) {
		super();
		this.ctrl = ctrl;
	}

	@Override
	public final void onValueChanged(WheelView wheel, int index) {
		ctrl.setHourMinute(ctrl.getHour(), index);
	}
}
