/*
 * Turns vertical drags and flings into the switcher's progress between 0 and 1, acting only while
 * its touchMode is 2. onDown starts a drag and resets the offsets. onScroll then moves progress by
 * the vertical movement divided by weekSlideOffset, while onFling jumps straight to 0 or 1. Both
 * give up the drag if the switcher is animating or its animator runs. onUp snaps to the nearest
 * end only after a scroll has moved progress.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.MotionEvent;

import com.torvonix.android.calendartable.util.GestureListener;

final class CalendarSwitcherGestureListener extends GestureListener {
    final CalendarSwitcher switcher;

    /**
     * dragging is set only in onDown and cleared when a drag is abandoned, so later events of that
     * gesture are ignored.
     */
    private boolean dragging;

    private boolean moved;

    private float lastOffset, startOffset;

    CalendarSwitcherGestureListener(final CalendarSwitcher view) {
        this.switcher = view;
    }

    @Override
    public boolean onUp(final MotionEvent event) {
        if (this.moved) {
            this.switcher.snapToNearest();
        }
        return true;
    }

    @Override
    public boolean onDown(final MotionEvent event) {
        this.dragging = true;
        this.moved = false;
        this.lastOffset = this.startOffset = 0;
        return true;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
            final float velocityY) {
        if (this.dragging) {
            if (this.switcher.touchMode != 2) {
                return false;
            }
            if (this.switcher.animating
                    || (this.switcher.animator != null && this.switcher.animator.isRunning())) {
                this.dragging = false;
                return false;
            }

            final float absX = Math.abs(velocityX);
            final float absY = Math.abs(velocityY);
            if (absY > absX) {
                // A downward fling (positive velocityY) sets progress 0 and an upward one sets 1;
                // moved is cleared so the following onUp does not also snap.
                this.switcher.setProgress(velocityY > 0 ? 0 : 1);
                this.moved = false;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX,
            final float distanceY) {
        if (this.dragging) {
            if (this.switcher.touchMode != 2) {
                return true;
            }

            if (this.switcher.animating
                    || (this.switcher.animator != null && this.switcher.animator.isRunning())) {
                this.dragging = false;
                return false;
            }

            // limit the change per event to 7
            float offset = distanceY;
            // Example: lastOffset 0 and distanceY 20 give diff 20, so offset becomes 7.
            final float diff = offset - this.lastOffset;
            if (Math.abs(diff) > 7) {
                offset = this.lastOffset + (diff > 0 ? 7 : -7);
            }

            float delta = this.startOffset - offset;
            // Example: startProgress 0.5, startOffset 0, offset 7 and weekSlideOffset 70 give
            // delta -7 and progress 0.6.
            float progress = this.switcher.startProgress - delta / this.switcher.weekSlideOffset;
            // Reaching either end hands off to snapToNearest and ends the drag, so the rest of
            // this gesture changes nothing.
            if (progress <= 0 || progress >= 1) {
                this.switcher.snapToNearest();

                this.dragging = false;
                this.moved = false;
            } else {
                this.moved = true;
                this.switcher.progress = progress;
                this.startOffset = delta;
                this.lastOffset = offset;
            }

            this.switcher.invalidate();

            return true;
        }
        return false;
    }
}
