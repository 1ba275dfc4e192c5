/*
 * Advances the upward guide when a touch that starts at or below GuideHelper.currentPage moves up
 * by more than threshold pixels. It returns false, so the touch is never consumed.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.MotionEvent;
import android.view.View;

/**
 * 竖向滑动监听
 */
final class VerticalSwipeListener implements View.OnTouchListener {
    final GuideHelper parent;
    final int threshold;
    private int startY;
    VerticalSwipeListener(GuideHelper context, int threshold) {
        this.parent = context;
        this.threshold = threshold;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A touch that began above currentPage is ignored for its whole gesture.
                if (startY < this.parent.currentPage) {
                    break;
                }

                int moveY = (int) event.getY();
                // Example: a start of 600, a current position of 450 and a threshold of 100 give
                // 150, so the guide advances. Each further move beyond the threshold in the same
                // gesture calls advanceUpGuide again.
                if (startY - moveY > threshold) {
                    parent.advanceUpGuide();
                }
                break;
        }
        return false;
    }
}
