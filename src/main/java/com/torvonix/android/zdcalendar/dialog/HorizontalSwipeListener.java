package com.torvonix.android.zdcalendar.dialog;

import android.view.MotionEvent;
import android.view.View;

/**
 * 横向滑动监听
 */
final class HorizontalSwipeListener implements View.OnTouchListener {
    /**
     * Calls advanceLeftGuide when the finger moves left by more than threshold pixels.
     */
    final GuideHelper parent;
    final int threshold;
    private int startX;
    private boolean advanced;
    HorizontalSwipeListener(GuideHelper context, int threshold) {
        this.parent = context;
        this.threshold = threshold;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getX();
                advanced = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getX();
                // With start 300, current 180 and threshold 100, the move is 120, so it advances.
                // It fires once per swipe; the next down starts a new one.
                if (!advanced && startX - moveX > threshold) {
                    advanced = true;
                    parent.advanceLeftGuide();
                }
                break;
        }
        // Returns false so the touch is not consumed and the view still handles it.
        return false;
    }
}
