package com.torvonix.android.calendartable.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Feeds touch events to a GestureDetector and hands its results to a GestureListener, adding the
 * up (and cancel) that GestureDetector does not report.
 */
public final class GestureHelper {
    private final GestureDetector detector;
    private final GestureListener listener;

    public GestureHelper(Context context, GestureListener listener) {
        this.listener = listener;
        detector = new GestureDetector(context, new DetectorCallback(listener));
        // A long press would end the scroll callbacks of a slow drag.
        detector.setIsLongpressEnabled(false);
    }

    public final boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            handled |= listener.onUp(event);
        }
        return handled;
    }
}
