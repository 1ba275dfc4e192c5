/*
 * Lets a ZodiacIndicator be dragged along its segments. onDown selects the segment under the
 * finger through setSelectedAnimated. onScroll moves offsetX between firstCenter and lastCenter,
 * updates selected, tells the listener with source 2 when the segment changes, and marks a snap as
 * pending. flushPending performs that snap once.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ZodiacGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ZodiacIndicator indicator;

    private int downX;

    private boolean tracking;

    private boolean pending;

    ZodiacGestureListener(final ZodiacIndicator indicator) {
        this.indicator = indicator;
    }

    public final boolean flushPending() {
        if (this.pending) {
            this.indicator.snapToNearestSegment();
            this.pending = false;
        }
        // Returns false whether or not a snap happened.
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        downX = (int) event.getX();
        this.tracking = true;
        final int previous = indicator.selected;
        final int next = indicator.segmentAt(downX);
        indicator.setSelectedAnimated(previous, next);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        this.pending = true;
        if (this.tracking) {
            // distanceX is positive when the finger moves left, so subtracting it makes offsetX
            // follow the finger; for example, offsetX 120 and distanceX 15 give 105.
            int dx = indicator.offsetX - (int) distanceX;
            // Hitting either end clamps offsetX and stops tracking until the next onDown, so later
            // scrolls only mark pending.
            if (dx < indicator.firstCenter) {
                dx = indicator.firstCenter;
                this.tracking = false;
            } else if (dx >= indicator.lastCenter) {
                dx = indicator.lastCenter;
                this.tracking = false;
            }

            indicator.offsetX = dx;

            // dx is reused here for the segment index under the new offset.
            dx = indicator.segmentAt(indicator.offsetX);
            if (dx != indicator.selected) {
                indicator.selected = dx;
                if (indicator.listener != null) {
                    indicator.listener.onValueChanged(indicator.selected, 2);
                }
            }

            indicator.invalidate();
            return true;
        }

        return false;
    }
}
