package com.torvonix.android.calendartable.view;

import android.view.View;

/**
 * Told by a DrawingCachePager how its pages move.
 */
public interface OnPageChangeListener {

    /**
     * The page view slides; progress runs from -1 to 1, its sign giving the side the next page
     * comes from.
     */
    void onPageScrolled(View view, int page, float progress);

    /**
     * A page became current: from is 1 after a swipe and 0 after setCurrentPage.
     */
    void onPageSelected(View view, int page, int from);
}
