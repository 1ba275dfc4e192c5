/*
 * Registered as a CellDataListener for the calendar table, it keeps one SimpleDate and hands it to
 * MonthlyCalendarFragment.selectDate in its single callback.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.calendartable.cell.CellDataListener;
import com.torvonix.android.calendartable.util.SimpleDate;

/**
 * 单元格数据就绪后跳转到对应date
 */
final class JumpToDateCallback implements CellDataListener {
    /**
     * Delays selectDate until the cell data is ready.
     */
    final MonthlyCalendarFragment fragment;
    final SimpleDate date;
    JumpToDateCallback(MonthlyCalendarFragment fragment, SimpleDate date) {
        this.fragment = fragment;
        this.date = date;
    }

    @Override
    public final void onCellDataReady() {
        this.fragment.selectDate(this.date);
    }
}
