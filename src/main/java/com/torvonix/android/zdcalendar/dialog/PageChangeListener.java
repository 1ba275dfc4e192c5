/*
 * Tracks the selected guide page. When the selection moves to a different page, it logs the page
 * being left with a swipe label. It then always moves the indicator point to the new index.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.support.v4.view.ViewPager;

import com.torvonix.android.zdcalendar.stats.CalendarStats;

/**
 * 引导页变化监听
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final GuideHelper parent;
    private int selectedPage;
    PageChangeListener(GuideHelper context) {
        this.parent = context;
        this.selectedPage = 0;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public final void onPageSelected(int index) {
        // Example: moving from page 0 to page 2 logs step 0 and records 2; selecting the same page
        // again logs nothing.
        if (index != this.selectedPage) {
            CalendarStats.logCoverGuideStep(this.selectedPage, "滑屏");
            this.selectedPage = index;
        }
        parent.selectPoint(index);
    }
}
