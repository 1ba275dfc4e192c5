package com.torvonix.wheelctrl.wheel;

/**
 * Told when the user starts moving a wheel and when it has settled on an item.
 */
public interface WheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
