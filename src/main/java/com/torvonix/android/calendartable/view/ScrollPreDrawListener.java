/*
 * Runs animateToPage on the pager's next pre-draw, using the stored change as the settle direction
 * and a duration derived from the distance. It first removes itself, while the observer is still
 * alive.
 */
package com.torvonix.android.calendartable.view;

import android.view.ViewTreeObserver;

final class ScrollPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final DrawingCachePager pager;
    final int targetPage;

    ScrollPreDrawListener(DrawingCachePager pager, int targetPage) {
        this.pager = pager;
        this.targetPage = targetPage;
    }

    @Override
    public final boolean onPreDraw() {
        ViewTreeObserver observer = pager.getViewTreeObserver();

        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
        pager.animateToPage(targetPage, -1);
        return true;
    }
}
