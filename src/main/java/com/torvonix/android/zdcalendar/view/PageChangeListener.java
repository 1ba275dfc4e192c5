package com.torvonix.android.zdcalendar.view;

import android.support.v4.view.ViewPager;

/**
 * Generic callback listener for page changes
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
