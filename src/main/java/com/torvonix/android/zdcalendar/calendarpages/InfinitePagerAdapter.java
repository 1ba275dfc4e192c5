/*
 * Serves FortunePager's three reusable page views across 10000 positions, binding each to the
 * entry that wrapIndex folds its position into.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

final class InfinitePagerAdapter extends PagerAdapter {
    final FortunePager pager;

    InfinitePagerAdapter(FortunePager fortunePager) {
        pager = fortunePager;
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
    }

    @Override
    public final int getCount() {
        return 10000;
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        // Adjacent positions differ modulo 3, so the current page and its two neighbours
        // (offscreen limit 1) never share a view: 4999, 5000 and 5001 pick views 1, 2 and 0.
        View currentView = (View)pager.pages.get(position % pager.pages
                .size());
        if (currentView.getParent() == null) {
            ((ViewPager) container).addView(currentView);
        }
        pager.bindPage(currentView, pager.wrapIndex(position));
        return currentView;
    }

    @Override
    public final boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

}
