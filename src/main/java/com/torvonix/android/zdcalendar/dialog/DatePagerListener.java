/*
 * Turns pager page indexes back into dates with MonthlyCalendarFragment.fromPageIndex. It updates
 * the year-month text and date info the same way for shown and selected pages.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.calendartable.view.PageSwitchListener;

final class DatePagerListener
    implements PageSwitchListener
{
    final MonthlyCalendarFragment fragment;

    DatePagerListener(MonthlyCalendarFragment monthlyCalendarFragment)
    {
        fragment = monthlyCalendarFragment;
    }

    private void applyDate(int i)
    {
        SimpleDate date = MonthlyCalendarFragment.fromPageIndex(i);
        fragment.updateYearMonthText(date);
        fragment.updateDateInfo(date);
    }

    @Override
    public final void onPageShown(int i)
    {
        applyDate(i);
    }

    @Override
    public final void onPageSelected(int i)
    {
        applyDate(i);
    }

    @Override
    public final void onPageStateChanged(int i, int j)
    {
        // States 1 and 2 reload notes for the page's date and the selected calendar. Every state
        // ends with a week-view redraw.
        if (j == 2 || j == 1)
        {
            fragment.updateNotes(MonthlyCalendarFragment.fromPageIndex(i), fragment.getSelectedEvent());
        }
        fragment.weekView.invalidate();
    }
}
