package com.torvonix.android.calendartable.view;

import android.view.ViewTreeObserver;

/**
 * One-shot. A release that came while a move still waited for its draw settles on that draw,
 * after PagePreDrawListener has placed the page.
 */
final class SettlePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final PagerGestureListener listener;
    final ViewTreeObserver observer;

    SettlePreDrawListener(PagerGestureListener listener, ViewTreeObserver observer) {
        this.listener = listener;
        this.observer = observer;
    }

    @Override
    public final boolean onPreDraw() {
        observer.removeOnPreDrawListener(this);
        DrawingCachePager pager = listener.pager;
        if (!pager.scroller.isFinished()) {
            return true;
        }
        // Same choice as a release in PagerGestureListener.onUp.
        int direction = 0;
        if (pager.direction == 1) {
            if (!pager.switchPending) {
                if (pager.animOffset > 0) {
                    direction = -1;
                } else if (pager.animOffset != 0) {
                    direction = 1;
                }
            }
        } else {
            int page = pager.currentView.getLeft();
            int widthHalf = pager.getWidth() / 2;
            if (page > -widthHalf && page < 0) {
                direction = -1;
            } else if (page > 0 && page < widthHalf) {
                direction = 1;
            }
        }
        pager.animateToPage(direction, -1);
        return true;
    }
}
