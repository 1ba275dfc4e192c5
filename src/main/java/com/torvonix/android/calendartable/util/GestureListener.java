package com.torvonix.android.calendartable.util;

import android.view.MotionEvent;

/**
 * Callbacks of a GestureHelper. Each returns whether it consumed the event; the defaults consume
 * nothing, so subclasses override only what they need.
 */
public abstract class GestureListener {

    public boolean onDown(MotionEvent e) {
        return false;
    }

    /** The finger lifted (or the gesture was cancelled), after any onFling of the same gesture. */
    public boolean onUp(MotionEvent e) {
        return false;
    }

    public boolean onSingleTap(MotionEvent e) {
        return false;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
