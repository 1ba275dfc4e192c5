/*
 * Mutable holder for a week's date range, selected date, offset and position; index starts at -1.
 */
package com.torvonix.android.zdcalendar.view;

import com.torvonix.android.calendartable.util.SimpleDate;

public final class DayCell {
    public SimpleDate startDate, endDate;

    int offset;
    int position;

    public SimpleDate selectedDate;

    public int index = -1;
}
