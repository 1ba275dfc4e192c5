/*
 * Turns touches on the month view into vertical month paging and day taps. onDown clears the
 * per-gesture flags and stores the touch point. onScroll drags view.pager by each scroll step,
 * onFling scrolls to the neighbouring month, and onUp either snaps a drag to the nearest month or
 * treats a touch that did not move as a tap on a day cell. The flags last for one gesture:
 * pageSwitched blocks any further scrolling and flinging once a month change has started or the
 * first scroll was rejected. A month move is allowed only while the neighbouring month key lies
 * within view.minMonthIndex..view.maxMonthIndex.
 */
package com.torvonix.android.calendartable.v2;

import android.view.MotionEvent;

import com.torvonix.android.calendartable.util.GestureListener;
import com.torvonix.android.calendartable.util.SimpleDate;

final class CalendarGestureListener extends GestureListener {
    private boolean horizontalSwipe = false;
    private boolean pageSwitched = false;
    private boolean scrolled = false;
    private int downX, downY;

    final CalendarView view;

    CalendarGestureListener(CalendarView view) {
        this.view = view;
    }

    private void resetGestureState() {
        horizontalSwipe = false;
        pageSwitched = false;
        scrolled = false;
    }

    /**
     * A positive distance means the finger moves down, which reveals the previous month. Zero or a
     * negative distance checks the next month. Both bounds are inclusive.
     */
    private boolean canSwitchPage(int distanceY) {
        return distanceY > 0?
                view.getMonth(-1).monthKey >= view.minMonthIndex : // scroll backward, new page on top
                view.getMonth(1).monthKey <= view.maxMonthIndex;   // scroll forward, new page on bottom
    }

    @Override
    public final boolean onUp(MotionEvent event) {
        // horizontalSwipe is set once the first onScroll accepted a vertical drag, so on release
        // the partly scrolled pager snaps to the closest month.
        if (horizontalSwipe) {
            view.pager.snapToNearest();
            resetGestureState();
            return true;

        } else if (!scrolled && view.listener != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // A release touchSlop or more away from the down point is not a tap, even when no
            // onScroll fired.
            if (Math.abs(x - downX) >= view.touchSlop || Math.abs(y - downY) >= view.touchSlop) {
                resetGestureState();
                return false;
            }

            int position = -1;
            // The first column offset at or right of x ends the search, and its index minus one is
            // the column, so a touch left of offset 0 gives column -1 and is dropped. Example:
            // headerHeight 30, rowHeight 70 and y 150 give row (150 - 30) / 70 = 1.
            for (int i = 0, column; i < view.columnOffsets.length; i++) {
                if (x <= view.columnOffsets[i]) {
                    column = i - 1;
                    position = y < view.config.headerHeight ? -1 : (y - view.config.headerHeight) / view.config.rowHeight;
                    if (position >= 0 && column >= 0) {
                        CalendarDay month = view.getMonth(0);
                        SimpleDate date = view.getPage(month.startPage + position).getCell(column).getDayData().date;
                        // Cells holding days of a neighbouring month are ignored, and such a tap
                        // returns false.
                        if (date.getMonth() == month.month) {
                            if (view.config.selectOnTap) {
                                CalendarView.selectDate(view, date);
                            }

                            resetGestureState();
                            return true;
                        }
                    }
                    break;
                }
            }
        }

        resetGestureState();
        return false;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        resetGestureState();
        downX = (int) event.getX();
        downY = (int) event.getY();
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        scrolled = true;
        if (pageSwitched) return false;

        // vertical swipe with another page available in that direction
        if (Math.abs(velocityY) > Math.abs(velocityX) && canSwitchPage((int) velocityY)) {
            // Clearing horizontalSwipe keeps onUp from snapping while this month scroll runs. A
            // downward fling, with positive velocityY, goes to the previous month.
            if (horizontalSwipe) horizontalSwipe = false;
            pageSwitched = true;
            view.pager.scrollToPage(velocityY > 0? -1 : 1);
        }

        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        scrolled = true;
        if (pageSwitched) return false;

        // verticalDistance is measured from the down event, so it is the whole drag, while
        // distanceY is the step applied to the pager.
        int verticalDistance = (int) (e2.getY() - e1.getY());
        // no more pages in this direction, block scrolling
        boolean pageLimit = !canSwitchPage(verticalDistance);
        // The first scroll event decides the gesture. A mostly horizontal drag, or one toward a
        // month outside the range, sets pageSwitched so the rest of the gesture is ignored.
        if (!horizontalSwipe) {
            int horizontalDistance = (int) (e2.getX() - e1.getX());
            // only listen for vertical swipe
            if (Math.abs(verticalDistance) < Math.abs(horizontalDistance) || pageLimit) {
                pageSwitched = true;
                return false;

            } else {
                horizontalSwipe = true;
            }

        } else if (pageLimit) {
            // Dragging back past the range limit puts the pager back at its resting scroll
            // position.
            view.pager.scrollTo(0, 0);
            return true;
        }

        // cannot scroll more than one page each swipe action
        if (Math.abs(verticalDistance) < view.pager.getHeight()) {
            view.pager.scrollBy(0, (int) distanceY);

        } else {
            // Setting pageSwitched ends the drag for the rest of this gesture.
            view.pager.snapToNearest();
            pageSwitched = true;
        }

        return true;
    }
}
