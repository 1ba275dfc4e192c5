/*
 * Forwards date-pager scroll and selection to the fragment's week view. It then acts on the last
 * argument of onPageSelected: 1 logs a swipe stat, 0 updates the jump button and any other value
 * does nothing more.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.calendartable.view.OnPageChangeListener;
import com.torvonix.android.zdcalendar.stats.CalendarStats;

final class DatePageListener
    implements OnPageChangeListener
{
    final MonthlyCalendarFragment fragment;

    DatePageListener(MonthlyCalendarFragment monthlyCalendarFragment)
    {
        fragment = monthlyCalendarFragment;
    }

    @Override
    public final void onPageScrolled(View view, int i, float offset)
    {
        fragment.weekView.onPageScrolled(view, i, offset);
    }

    @Override
    public final void onPageSelected(View view, int i, int j)
    {
        // The week view is told first, so its state is current when the jump button is updated
        // below.
        fragment.weekView.onPageSelected(view, i, j);
        if (j == 1)
        {
            CalendarStats.logDefaultCalendarBehavior("\u6ED1\u5207\u65E5\u671F", true);
            return;
        }
        if (j == 0)
        {
            fragment.updateJumpButton();
            return;
        }
    }
}
