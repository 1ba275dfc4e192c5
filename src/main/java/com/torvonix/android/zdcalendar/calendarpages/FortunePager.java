/*
 * Runs a swiping pager over twelve entries whose adapter reports 10000 positions, so swiping seems
 * endless. wrapIndex folds a position into 0–11, and toPosition maps an entry back to a position
 * near centerIndex, the last selected position. Three inflated page views are reused: bindPage
 * resets one through the subclass's bindView, then fills it from the fragment's cache or shows the
 * veil and queues a PageLoadTask. Selecting a page updates the fragment's selectedIndex and moves
 * its indicator.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;

import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;
import java.util.List;

abstract class FortunePager implements OnPageChangeListener {
    final ConstellationFragment fragment;
    /**
     * Adapter position of the current page; it starts mid-range in setupPager and follows
     * onPageSelected, so toPosition jumps relative to where the user is.
     */
    private int centerIndex;
    private PagerAdapter pagerAdapter;
	List pages;
	private String title;
	private int layoutRes;
	int section;
	private ViewPager viewPager;

	public FortunePager(ConstellationFragment fortuneFragment, String title, int layoutRes, int section) {
        fragment = fortuneFragment;
        pagerAdapter = new InfinitePagerAdapter(this);
        this.title = title;
        this.layoutRes = layoutRes;
        this.section = section;
        setupPager();
    }

    public abstract void bindView(View currentView, int index);

    public abstract void bindData(View currentView, Object data);

    public final int getSection() {
        return section;
    }

    final int wrapIndex(int position) {
        // With the count of 10000: position 5000 gives 0, 5003 gives 3, and 4999 gives -1, which
        // the next step lifts to 11.
        position = (position - pagerAdapter.getCount() / 2) % 12;
        if (position < 0) {
            position = position + 12;
        }
        return position;
    }


    private int toPosition(int index) {
        // Keeps the jump near the current page: with centerIndex 5010 (wrapped 10), index 2 maps
        // to 5002, eight pages back, rather than to a distant copy.
        return index - this.wrapIndex(centerIndex) + centerIndex;
    }

    private void setupPager() {
        // The adapter must exist before this runs, since the centre comes from its count. The
        // pages must be filled before setAdapter, because instantiateItem reads them.
        centerIndex = pagerAdapter.getCount() / 2;
        pages = new ArrayList(3);
        LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
        for (int i = 0; i < 3; i++) {
            pages.add(inflater.inflate(layoutRes, null));
        }
        viewPager = (ViewPager) inflater.inflate(R.layout.viewpager, null);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(this);
    }

    public final String getTitle() {
        return title;
    }

    public final void showPage(int index) {
    	viewPager.setCurrentItem(toPosition(index), false);
    }

    public final void bindPage(View currentView, int index) {
        bindView(currentView, index);
        if (fragment.hasCachedData(section, index)) {
            bindData(currentView, fragment.loadData(section, index));
        } else {
            // With nothing cached, the veil covers the page and loading goes to the fragment's
            // executor; with cached data the page is bound at once.
            currentView.findViewById(R.id.veil).setVisibility(View.VISIBLE);
            fragment.executor.execute(new PageLoadTask(this, index, currentView));
        }
    }

    public final ViewPager getViewPager() {
        return viewPager;
    }

    public final void updateHeader() {
        fragment.titleView.setText(fragment.constellationNames[fragment.selectedIndex]);
        fragment.closeButton.setVisibility(View.VISIBLE);
        fragment.rootView.findViewById(R.id.indicator_divider).setVisibility(View.VISIBLE);
    	// Jumps without animation to the fragment's current selection.
    	viewPager.setCurrentItem(toPosition(fragment.selectedIndex), false);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Recording the new position first keeps later toPosition calls relative to this page.
        centerIndex = i;
        int prev = fragment.selectedIndex;
        fragment.selectedIndex = wrapIndex(i);
        fragment.moveIndicator(prev, fragment.selectedIndex);
        StatsReporter.logEvent("页面展示", "行为", "星座运势");
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        if (i == ViewPager.SCROLL_STATE_IDLE) {
            // Calls the fragment's static hook only once scrolling has settled, not during drags
            // or flings.
            ConstellationFragment.onScrollIdle(fragment);
        }
    }
}
