package com.torvonix.android.calendartable.v2;

import android.view.animation.Interpolator;

public final class CalendarConfig {

    public Class dayViewClass;

    public Class headerViewClass;

    /** Height in pixels of each day row. */
    public int rowHeight;

    /** Height of the header above the rows. */
    public int headerHeight;

    public int firstDayOfWeek;

    public final int daysPerWeek;

    public boolean selectOnTap;

    /**
     * Number of extra pages laid out beyond the current one.
     * Default is 1.
     */
    public int bufferPages;

    public Interpolator interpolator;

    public int minYear;
    public int maxYear;

    public CalendarConfig() {
        // daysPerWeek is final and is always 7 here.
        daysPerWeek = 7;
        firstDayOfWeek = 1;
        headerHeight = 30;
        rowHeight = 70;
        // CalendarScroller lays out (bufferPages + 1) * 6 rows below the anchor before wrapping.
        // The default gives 12.
        bufferPages = 1;
        selectOnTap = true;
        minYear = 1902;
        maxYear = 2035;
    }
}
