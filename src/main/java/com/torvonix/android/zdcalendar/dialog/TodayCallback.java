/*
 * After calendarData has refreshed for TodayListener, selects the date in fragment.today, which
 * TodayListener has just set to the current time.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.calendartable.cell.CellDataListener;
import com.torvonix.android.calendartable.util.SimpleDate;

final class TodayCallback
    implements CellDataListener
{
    final TodayListener listener;

    TodayCallback(TodayListener todayListener)
    {
        listener = todayListener;
    }

    @Override
    public final void onCellDataReady()
    {
        listener.fragment.selectDate(SimpleDate.fromCalendar(listener.fragment.today));
    }
}
