/*
 * Turns touches on the splash view into actions. A press in the idle state records where it began
 * and whether it landed in the close or action area, and a drag pulls the view up by setting its
 * offset. onTap ends the gesture: it clicks an area, resolves the drag, or replays the entrance. A
 * fast upward fling starts animation mode 2 directly.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SplashGestureListener extends GestureDetector.SimpleOnGestureListener {
    private boolean inCloseArea = false;
    private boolean inActionArea = false;
    private boolean tracking;
    private boolean moved;

    private int startY;

    final ShareableSplashView view;

    SplashGestureListener(final ShareableSplashView view) {
        super();
        this.view = view;
    }

    SplashGestureListener(final ShareableSplashView view, byte b) {
        this(view);
    }

    public final boolean onTap(final MotionEvent e) {
        boolean consumed = true;
        // leave the dragging state
        if (view.animState == 5) {
            view.animState = 0;
        }
        
        int x = (int) e.getX();
        int y = (int) e.getY();
        // A click fires only when the press began inside the area and the release is still inside
        // it.
        if (inCloseArea && view.swingRect != null
                && view.swingRect.contains(x, y) && view.backClickListener != null) {
            view.backClickListener.onClick(view);
        } else if (inActionArea && view.sideRect != null
                && view.sideRect.contains(x, y) && view.clickListener != null) {
            view.clickListener.onClick(view);
        } else if (moved) {
            // Upward drag distance decides the outcome. More than 3/10 of the height, for example
            // over 240 on an 800-high view, runs mode 2 with 300. A smaller upward drag runs mode
            // 1 with 0. A downward drag does nothing.
            int moveY = startY - y;
            if (moveY > view.getHeight() * 3 / 10) {
                view.startAnimation(moveY, 2, 300L);
            } else if (moveY > 0) {
                view.startAnimation(moveY, 1, 0L);
            }
            moved = false;
        } else if (view.skipped && view.getAnimState() == 0) {
            view.playEntrance();
        } else {
            consumed = false;
        }
        return consumed;
    }

    @Override
    public final boolean onDown(final MotionEvent e) {
        boolean con = false;
        // Presses are only tracked in state 0; in any other state onDown returns false.
        if (view.animState == 0) {
            int x = (int) e.getX();
            int y = (int) e.getY();
            if (view.swingRect != null) {
                inCloseArea = view.swingRect.contains(x, y);
            }
            if (view.sideRect != null) {
                inActionArea = view.sideRect.contains(x, y);
            }

            startY = y;
            tracking = true;
            con = true;
        }
        return con;
    }

    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2,
            final float velocityX, final float velocityY) {
        boolean consumed = false;
        final int delta = startY - (int) e2.getY();
        // The velocity is compared by magnitude. The upward direction comes from delta, which is
        // measured from the press point.
        if (delta > 0 && Math.abs((int) velocityY) > 1500L) {
            view.startAnimation(delta, 2, 200L);
            consumed = true;
        }
        return consumed;
    }

    @Override
    public final boolean onScroll(final MotionEvent e1, final MotionEvent e2,
            final float distanceX, final float distanceY) {
        boolean consumed;

        moved = true;
        if (tracking) {
            // State 5 marks dragging, and onTap resets it to 0.
            view.animState = 5;
            int newY = startY - (int) e2.getY() + 0;
            // Only upward movement offsets the view. Moving back below the start pins the offset
            // at 0, with a redraw only if it was not already 0.
            if (newY > 0) {
                view.offsetY = newY;
                view.invalidate();
            } else if (view.offsetY != 0) {
                view.offsetY = 0;
                view.invalidate();
            }
            consumed = true;
        } else {
            consumed = false;
        }
        return consumed;
    }
}
