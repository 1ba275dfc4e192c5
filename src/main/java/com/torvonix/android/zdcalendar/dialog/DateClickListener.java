/*
 * Handles the week view's date selection and mode changes. A date selected while the week view is
 * shown moves the date pager to that date's page and mirrors the selection into the month calendar
 * view. A mode change stores the new DayCell and, in week mode, refreshes buttons, header text,
 * date info and the jump button.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.stats.CalendarStats;
import com.torvonix.android.zdcalendar.view.DayCell;
import com.torvonix.android.zdcalendar.view.DateSelectionListener;

final class DateClickListener
    implements DateSelectionListener
{
    final MonthlyCalendarFragment fragment;

    DateClickListener(MonthlyCalendarFragment monthlyCalendarFragment)
    {
        fragment = monthlyCalendarFragment;
    }

    @Override
    public final void onDateSelected(SimpleDate date, boolean selected, boolean byUser)
    {
        // Deselections and month mode are ignored here; DateSelectionListener does the month-view
        // side.
        if (selected && fragment.switcher.isWeekShown())
        {
            fragment.updateTodayButtons();
            int i = MonthlyCalendarFragment.toPageIndex(date);
            // setCurrentPage is called only when the pager is on a different page.
            if (i != fragment.pager.getCurrentPage())
            {
                fragment.pager.setCurrentPage(i);
            }
            fragment.calendarView.setSelectedDate(date);
            if (byUser)
            {
                // Only user-made selections are logged, so programmatic changes leave the stat
                // alone.
                CalendarStats.logDefaultCalendarBehavior("\u70B9\u5207\u65E5\u671F", true);
            }
        }
    }

    @Override
    public final void onModeChanged(DayCell dayCell)
    {
        // Stored even in month mode; only the refreshes depend on the week view being shown.
        fragment.weekState = dayCell;
        if (fragment.switcher.isWeekShown())
        {
            fragment.updateTodayButtons();
            fragment.refreshYearMonthText();
            fragment.refreshDateInfo();
            fragment.updateJumpButton();
            fragment.calendarView.setSelectedDate(dayCell.selectedDate);
        }
    }
}
