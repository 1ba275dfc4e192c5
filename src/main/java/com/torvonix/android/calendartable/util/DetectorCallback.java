/*
 * Adapts GestureDetector's callbacks to GestureListener by forwarding four of them and returning
 * whatever the listener answers. That answer becomes part of GestureHelper's handled result.
 */
package com.torvonix.android.calendartable.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Passes GestureDetector's callbacks on to a GestureListener; a single tap is reported on the up.
 */
final class DetectorCallback extends GestureDetector.SimpleOnGestureListener {
    final GestureListener listener;

    DetectorCallback(GestureListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return listener.onDown(e);
    }

    /**
     * onSingleTapUp fires on the tap's up without waiting to rule out a double tap, so taps
     * respond with no double-tap delay.
     */
    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return listener.onSingleTap(e);
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return listener.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return listener.onFling(e1, e2, velocityX, velocityY);
    }
}
