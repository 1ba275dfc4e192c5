/*
 * Serves a fixed list of page views to the guide ViewPager. Each page is added to the pager when
 * instantiated and removed when destroyed, and the page view itself is returned as the item key.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

final class ListPagerAdapter extends PagerAdapter {
    final GuideHelper context;
    private List pages;

    public ListPagerAdapter(GuideHelper context, ArrayList<View> pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) pages.get(position));
    }

    @Override
    public final int getCount() {
        return pages.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup view, int position) {
        ((ViewPager) view).addView((View) pages.get(position), 0);
        return pages.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }
}
