/*
 * Logs a stats event each time a page of the festival header pager is selected; the scroll
 * callbacks do nothing. It is attached only when the header shows more than one festival.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.support.v4.view.ViewPager;

import com.torvonix.android.zdcalendar.stats.StatsReporter;

final class FestivalPageChangeListener implements ViewPager.OnPageChangeListener {
    final FestivalListFragment fragment;

    FestivalPageChangeListener(FestivalListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Called for every selection, including swipes back to an earlier page.
        StatsReporter.logEvent("153", "154", "158");
    }
}
