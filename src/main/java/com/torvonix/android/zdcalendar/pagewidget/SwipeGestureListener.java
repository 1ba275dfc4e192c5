/*
 * Turns vertical flings into page turns on a PageWidget. A downward fling pages backward and an
 * upward one pages forward. Each turn sets the shared static flipDirection, notifies any
 * pageTurnListener with it, then starts the turn. Every other gesture callback does nothing and
 * reports the event unconsumed.
 */
package com.torvonix.android.zdcalendar.pagewidget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener implements GestureDetector.OnGestureListener {
	final PageWidget widget;

    SwipeGestureListener(final PageWidget pageWidget) {
        widget = pageWidget;
    }

    @Override
	public final boolean onDown(final MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onFling(final MotionEvent e1,
    							 final MotionEvent e2,
    							 final float velocityX,
    							 final float velocityY) {
        // Flings are ignored while a turn is already in progress.
        if (widget.busy) {
            return false;
        }
        // Only vertical travel counts: e1 at y=300 and e2 at y=400 gives 100, past the 50-pixel
        // threshold, so with enough speed it pages backward.
        float y = e2.getY() - e1.getY();
        boolean result = false;
        if (y > 50
            && Math.abs(velocityY) > 50) {
            // Set before notifying the listener so both the listener and the turn see the same
            // direction.
            PageWidget.flipDirection = -1;
            if (widget.pageTurnListener != null) {
            	widget.pageTurnListener.onPageTurn(PageWidget.flipDirection, PageWidget.flipDistance);
            }
            widget.turnPageBackward();
            result = true;
        } else if (y < -50 && Math.abs(velocityY) > 50) {
            PageWidget.flipDirection = 1;
            if (widget.pageTurnListener != null) {
            	widget.pageTurnListener.onPageTurn(PageWidget.flipDirection, PageWidget.flipDistance);
            }
            widget.turnPageForward();
            result = true;
        }
        return result;
    }

    @Override
	public final void onLongPress(final MotionEvent e) {

    }

    @Override
	public final boolean onScroll(final MotionEvent e1,
								  final MotionEvent e2,
								  final float distanceX,
								  final float distanceY) {
        return false;
    }

    @Override
	public final void onShowPress(final MotionEvent e) {

    }

    @Override
	public final boolean onSingleTapUp(final MotionEvent e) {
        return false;
    }
}
