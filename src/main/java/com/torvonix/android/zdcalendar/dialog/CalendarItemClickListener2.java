/*
 * Handles a tap on a calendar list row. It marks the row selected in the adapter and selects the
 * matching calendar in the fragment. It then queues DelayedRefreshRunnable to hide the cover
 * layout 300 ms later and logs two stats.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.CalendarListAdapter;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.stats.CalendarStats;

final class CalendarItemClickListener2
    implements android.widget.AdapterView.OnItemClickListener
{
    final MonthlyCalendarFragment fragment;

    CalendarItemClickListener2(MonthlyCalendarFragment monthlyCalendarFragment)
    {
        fragment = monthlyCalendarFragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long id)
    {
        ((CalendarListAdapter)adapterView.getAdapter()).setSelectedPosition(i);
        ZCalendar calendar = (ZCalendar)adapterView.getItemAtPosition(i);
        int index = fragment.indexOfCalendar(calendar);
        // A negative index is skipped, leaving the fragment's selection as it was.
        if (index >= 0)
        {
            fragment.selectIndex(index);
        }
        // postDelayed queues the hide on the list view's message queue, so it runs 300 ms after
        // this handler returns.
        adapterView.postDelayed(new DelayedRefreshRunnable(this), 300L);
        CalendarStats.logDefaultCalendarBehavior("\u5207\u6362\u65E5\u5386", true);
        // Read after selectIndex, so when the index was negative this reports the type of the
        // calendar that was already selected.
        CalendarStats.logMultiCalendarDisplay("\u5468\u89C6\u56FE", fragment.getSelectedEvent().type);
    }
}
