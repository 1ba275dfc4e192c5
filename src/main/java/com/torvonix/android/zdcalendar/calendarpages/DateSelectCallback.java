package com.torvonix.android.zdcalendar.calendarpages;

import com.torvonix.common.util.ChineseCalendar;

/**
 * Date picker callback for WeekCountFragment. It stores the picked date and mode, refreshes both
 * texts, then closes the dialog.
 */
final class DateSelectCallback implements DatePickListener {
    final WeekCountFragment fragment;

    DateSelectCallback(WeekCountFragment paramWeekCountFragment)
    {
        fragment = paramWeekCountFragment;
    }

    @Override
    public final void onDateSet(ChineseCalendar paramChineseCalendar, boolean paramBoolean)
    {
        // Keeps the fragment's calendar and its ISO week rules; only the picked moment is taken.
        fragment.calendar.setTimeInMillis(paramChineseCalendar.getTimeInMillis());
        fragment.lunarMode = paramBoolean;
        fragment.updateDateText();
        fragment.updateWeekInfo();
        fragment.dateDialog.dismiss();
    }
}
