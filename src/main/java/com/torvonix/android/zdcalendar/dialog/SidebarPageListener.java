/*
 * Calendar-pager listener that forwards scroll and selection to the page indicator. It records the
 * selected page as the fragment's selectedIndex and selectedUid, which other listeners read.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.calendartable.view.OnPageChangeListener;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.stats.CalendarStats;

final class SidebarPageListener
    implements OnPageChangeListener
{
    final MonthlyCalendarFragment fragment;

    SidebarPageListener(MonthlyCalendarFragment monthlyCalendarFragment)
    {
        fragment = monthlyCalendarFragment;
    }

    @Override
    public final void onPageScrolled(View view, int i, float offset)
    {
        fragment.indicator.onPageScrolled(view, i, offset);
    }

    @Override
    public final void onPageSelected(View view, int i, int j)
    {
        fragment.indicator.onPageSelected(view, i, j);
        // Index and uid are set together so lookups by either agree. The week view then redraws
        // for the new calendar.
        fragment.selectedIndex = i;
        fragment.selectedUid = ((ZCalendar)fragment.events.get(i)).uid;
        fragment.weekView.refreshAll();
        // 1 logs a swipe stat and returns, 0 updates the jump button, and other values do nothing
        // more.
        if (j == 1)
        {
            CalendarStats.logDefaultCalendarBehavior("\u6ED1\u5207\u65E5\u5386", false);
            return;
        }
        if (j == 0)
        {
            fragment.updateJumpButton();
        }
    }
}
