/*
 * Handles touch on the calendar indicator strip. A drag scrolls it within its content width, and a
 * fling hands the velocity to the indicator's scroller. A tap that does not follow a drag animates
 * to the item under the finger. onDown stores the touch point that onSingleTap later hit-tests, so
 * the two depend on that order.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.MotionEvent;

import com.torvonix.android.calendartable.util.GestureListener;

final class IndicatorGestureListener extends GestureListener {
    private boolean scrollable;

    private boolean ignoreTap;
    
    final MonthlyCalendarIndicator indicator;

    IndicatorGestureListener(MonthlyCalendarIndicator indicator) {
    	this.indicator = indicator;
	}	

    IndicatorGestureListener(MonthlyCalendarIndicator indicator, byte b) {
        this(indicator);
    }

    @Override
    public final boolean onSingleTap(MotionEvent e) {
    	// A tap right after a scroll is swallowed once, and the flag is cleared so the next tap
    	// counts.
    	if (ignoreTap) {
    		ignoreTap = false;
    	} else {
    		// check if any sub view is touched
	        if (indicator.animator == null || !indicator.animator.isRunning()) {
	            // The stored touch point is in view coordinates, so adding the scroll offset turns
	            // it into content coordinates.
	            int x = indicator.touchPoint.x + indicator.getScrollX();
	            int foundPos = -1;
	            for (int i = 0; i < indicator.items.size(); ++i) {
	                IndicatorItem item = indicator.items.get(i);
	                // The test uses startX + endX as the right edge, so endX acts here as the
	                // item's width.
	                if (x >= item.startX && x < item.startX + item.endX) {
	                    foundPos = i;
	                    break;
	                }
	            }
	            if (foundPos >= 0) {
	                indicator.animateToPosition(foundPos);
	            }
	        }
	        return true;
    	}
    	return true;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Stopping a running fling on touch lets the new gesture start from the current scroll
        // position.
        if (!indicator.scroller.isFinished()) {
        	indicator.scroller.forceFinished(true);
        }
        this.scrollable = true;
        this.indicator.touchPoint.set((int) e.getX(), (int) e.getY());

        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int startY = indicator.getScrollY();
        int startX = indicator.getScrollX();

        // With content 600 wide in a 400-wide view, maxX is 200, and doubling gives a fling range
        // of -400 to 400.
        int maxX = indicator.totalWidth - indicator.getWidth();

        // fling range is twice the overflowing width
        maxX *= 2;

        // The velocity is negated because a leftward finger fling must increase scrollX. The
        // vertical range is pinned to the current scrollY.
        indicator.scroller.fling(startX, startY, (int) -velocityX, 0, -maxX, maxX, startY, startY);
        indicator.invalidate();

        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    	// Any scroll marks the gesture as a drag, so the tap that may follow is ignored.
    	ignoreTap = true;
        boolean consumed = scrollable;
        if (scrollable) {
            int scrollX = indicator.getScrollX() + (int) distanceX;
            // Max is floored at 0 so content narrower than the view cannot scroll. A scrollX of
            // 250 with a max of 200 clamps to 200.
            int max = Math.max(0, indicator.totalWidth - indicator.getWidth());
            if (scrollX <= 0) {
                scrollX = 0;
            } else if (scrollX >= max) {
                scrollX = max;
            }
            if (scrollX != indicator.getScrollX()) {
                indicator.scrollTo(scrollX, indicator.getScrollY());
            }
        }
        return consumed;
    }
}
