package com.torvonix.wheelctrl.wheel;

/**
 * Told each time the current item of a wheel changes, once per item passed while it scrolls.
 */
public interface WheelChangeListener {
	void onValueChanged(WheelView wheel, int index);
}
