/*
 * Shows a horizontal row of ImageView dots, one per page, and highlights the dot for the page
 * selected in a ViewPager. Each dot is drawn either as a solid background color or, once drawable
 * ids are set, as an image; a resource id of -1 selects the color form. setViewPager needs the
 * pager's adapter to be set already, because the dot count comes from it, and it registers this
 * view as the pager's page listener. Scroll-state and scroll callbacks go straight on to any
 * listener given to setOnPageChangeListener, while a selection updates the dots first and then
 * forwards.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvonix.android.zdcalendarinter.R;

public class PageIndicatorView extends LinearLayout implements PageChangeListener {
    private int itemWidth = LayoutParams.WRAP_CONTENT;
    private int itemHeight= LayoutParams.WRAP_CONTENT;
    /**
     * -1 means no drawable is set, so that dot is painted with the matching color instead.
     */
    private int selectedResId = -1;
    private int unselectedResId = -1;
    /**
     * Color resource ids, resolved through getResources().getColor each time a dot is painted.
     */
    private int selectedColor = R.color.red;
    private int unselectedColor = R.color.white;

    /**
     * Optional, and each callback checks it for null before forwarding.
     */
    private OnPageChangeListener pageChangeListener;

    public PageIndicatorView(Context context) {
        super(context);
        // Three placeholder dots are shown until setViewPager rebuilds the row from the adapter's
        // page count.
        createIndicators(3);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createIndicators(3);
    }

    /**
     * Rebuilds the row from scratch, so calling it again never duplicates dots. Dot 0 starts
     * selected and every later dot gets a 15 px left margin as spacing. With a pageCount of 0 the
     * row is left empty.
     */
    private void createIndicators(int pageCount) {
        if (getChildCount() != 0)
            removeAllViews();

        setOrientation(HORIZONTAL);
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(getContext());
            LayoutParams params = new LayoutParams(itemWidth, itemHeight);
            if (i != 0) {
                params.setMargins(15, 0, 0, 0);
                if (unselectedResId == -1)
                    imageView.setBackgroundColor(getResources().getColor(unselectedColor));
                else
                    imageView.setImageResource(unselectedResId);
            } else {
                if (selectedResId == -1)
                    imageView.setBackgroundColor(getResources().getColor(selectedColor));
                else
                    imageView.setImageResource(selectedResId);
            }

            addView(imageView, params);
        }
    }

    /**
     * Repaints every child, giving the one at index the selected look and all the others the
     * unselected one. useColor picks between background colors and image resources. An index
     * outside 0..count-1 leaves every dot unselected.
     */
    private void updateSelection(boolean useColor, int index) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            if (i == index) {
                if (useColor) {
                    imageView.setBackgroundColor(getResources().getColor(selectedColor));
                } else {
                    imageView.setImageResource(selectedResId);
                }
            } else {
                if (useColor)
                    imageView.setBackgroundColor(getResources().getColor(unselectedColor));
                else
                    imageView.setImageResource(unselectedResId);
            }
        }
    }

    public final void useDefaultIcons() {
        selectedResId = R.drawable.index_checked_icon;
        unselectedResId = R.drawable.index_unchecked_icon;
        // Clears the color backgrounds so they do not show behind the new images.
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setBackgroundResource(0);
        // Marks dot 0 selected, whichever page the pager currently shows.
        updateSelection(false, 0);
    }

    private ViewPager viewPager;

    public final void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public final void setViewPager(ViewPager pager) {
        viewPager = pager;
        viewPager.setOnPageChangeListener(this);
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null)
            throw new RuntimeException("The ViewPager must set the adpter first befor invoking setViewPager(ViewPager view)");
        // The row gets one dot per adapter page as counted at this moment. Nothing else here
        // rebuilds it, so a later change in page count needs another call.
        createIndicators(adapter.getCount());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null)
            pageChangeListener.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null)
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Colors are used only while no selected drawable is set, and useDefaultIcons switches
        // this to images.
        updateSelection(selectedResId == -1, position);
        if (pageChangeListener != null)
            pageChangeListener.onPageSelected(position);
    }
}
