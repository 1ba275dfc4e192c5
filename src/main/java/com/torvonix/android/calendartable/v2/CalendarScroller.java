/*
 * Vertically scrolling container for the month rows of CalendarView. scrollToPage animates a
 * Scroller so that the first row of a given month reaches the top. computeScroll advances that
 * animation on each draw and reports the month to view.onPageSettled, and snapToNearest first
 * picks the closest month. Both requests are ignored while a scroll runs or view.scrollPending is
 * set.
 */
package com.torvonix.android.calendartable.v2;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Scroller;

final class CalendarScroller extends ViewGroup {
    private int targetPage = 0;

    final CalendarView view;
    Scroller scroller;

    public CalendarScroller(CalendarView view, Context context) {
        super(context);
        this.view = view;
    }

    public final void snapToNearest() {
        if (!scroller.isFinished() || view.scrollPending) return;

        int top = CalendarView.getFirstRowOfMonth(view, 0).getTop();
        // Example: months -1, 0 and 1 start at -420, 0 and 420. A scrollY of 250 is past the
        // midpoint 210 and gives 1, and a scrollY of -300 is above -210 and gives -1.
        scrollToPage(getScrollY() >= (top + CalendarView.getFirstRowOfMonth(view, -1).getTop()) / 2?
                (getScrollY() >= (top + CalendarView.getFirstRowOfMonth(view, 1).getTop()) / 2? 1 : 0) : -1);
    }

    public final void scrollToPage(int position) {
        if (!scroller.isFinished() || view.scrollPending) return;

        int oldY = getScrollY();
        int newY = CalendarView.getFirstRowOfMonth(view, position).getTop();
        if (oldY == newY) {
            view.onPageSettled(position);
            return;
        }

        int oldX = getScrollX();
        int dy = newY - oldY;
        targetPage = position;
        // The duration is 1.5 ms per pixel, so 420 pixels take 630 ms.
        scroller.startScroll(oldX, oldY, 0, dy, (int) (Math.abs(dy) * 1.5));
        view.pager.invalidate();
    }

    @Override
    public final void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollTo(getScrollX(), y);
            postInvalidate();

        } else {
            view.onPageSettled(targetPage);
            targetPage = 0;
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = view.pages.size();
        int rows = 6;
        int pageRows = (view.config.bufferPages + 1) * rows;
        int rowHeight = view.config.rowHeight;

        for (int i = 0; i < count; i++) {
            CalendarRow page = (CalendarRow) view.pages.get(i);
            page.setColumnOffsets(view.columnOffsets);
            // anchorOffset rotates the row indices so the anchor row sits at top 0. With
            // bufferPages 1, offsets 0..11 go downward and later ones fill the six rows above. For
            // example, with rowHeight 70, offset 12 gets top -420.
            int offset = i - view.anchorOffset;
            if (offset < 0) offset += count;
            int top;
            int bottom;
            if (offset >= pageRows) {
                offset -= pageRows;
                top = (offset - rows) * rowHeight;
                bottom = top + rowHeight;
            } else {
                top = offset * rowHeight;
                bottom = top + rowHeight;
            }

            page.layout(0, top, r, bottom);
        }

        scrollTo(getScrollX(), 0);
        view.onLaidOut();
    }
}
