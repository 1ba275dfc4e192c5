package com.torvonix.android.zdcalendar.calendarpages;

import com.torvonix.common.util.ChineseCalendar;

/**
 * Date picker callback for WeekCountFragment. It stores the picked date and mode, refreshes both
 * texts, then closes the dialog.
 */
final class DateSelectCallback implements DatePickListener {
    final WeekCountFragment fragment;

    DateSelectCallback(WeekCountFragment weekCountFragment)
    {
        fragment = weekCountFragment;
    }

    @Override
    public final void onDateSet(ChineseCalendar date, boolean lunarMode)
    {
        // Keeps the fragment's calendar and its ISO week rules; only the picked moment is taken.
        fragment.calendar.setTimeInMillis(date.getTimeInMillis());
        fragment.lunarMode = lunarMode;
        fragment.updateDateText();
        fragment.updateWeekInfo();
        fragment.dateDialog.dismiss();
    }
}
