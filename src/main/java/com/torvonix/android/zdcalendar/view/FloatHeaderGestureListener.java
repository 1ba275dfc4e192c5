/*
 * Routes gestures to a FloatHeaderContainer: a scroll passes its vertical distance to applyScroll,
 * and a fling starts a vertical fling on the container's scroller with X held at the current
 * scrollX.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FloatHeaderGestureListener extends GestureDetector.SimpleOnGestureListener {
	final FloatHeaderContainer header;

	FloatHeaderGestureListener(final FloatHeaderContainer container) {
		this.header = container;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true from onDown lets the detector go on to report scrolls and flings.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
        final int minX = this.header.getScrollX();
        final int maxX = minX;

	    int minY, maxY;
	    // Example: maxHeaderScroll 100 and contentScrollRange 50 give fling bounds -200 to 200.
	    minY = - (maxY = this.header.maxHeaderScroll + this.header.contentScrollRange * 2);

	    this.header.lastFlingY = this.header.getScrollY();
		this.header.scroller.fling(minX, this.header.getScrollY(), 0,
				(int) -velocityY, minX, maxX, minY, maxY);
		this.header.invalidate();
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return this.header.applyScroll((int) distanceY);
	}
}
