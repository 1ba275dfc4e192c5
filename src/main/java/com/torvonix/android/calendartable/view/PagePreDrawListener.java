/*
 * Positions a move prepared by requestMove on the pager's next pre-draw. It removes itself, sets
 * flinging in mode 1 or settling otherwise, and puts the child one width off screen on the side
 * the move comes from (the left for a negative change). It then stores that start in the gesture
 * listener and unlocks it.
 */
package com.torvonix.android.calendartable.view;

import android.view.ViewTreeObserver;

final class PagePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final DrawingCachePager pager;
    final ViewTreeObserver observer;
    final int direction;

    PagePreDrawListener(DrawingCachePager pager, ViewTreeObserver observer, int direction) {
        this.pager = pager;
        this.observer = observer;
        this.direction = direction;
    }

    @Override
    public final boolean onPreDraw() {
        observer.removeOnPreDrawListener(this);

        if (pager.direction == 1) {
            pager.flinging = true;

        } else {
            pager.settling = true;
        }

        int width = pager.getWidth();
        int offLeft = direction < 0?
                -width :
                width;

        pager.offsetPage(offLeft);
        pager.calendarScroller.startPage = pager.currentView.getLeft();
        pager.calendarScroller.settling = true;
        pager.calendarScroller.startDirection = direction;
        pager.calendarScroller.locked = false;

        return true;
    }
}
