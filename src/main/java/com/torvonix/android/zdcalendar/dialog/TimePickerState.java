/*
 * The result of TimePickerFragment: the chosen time, the all-day flag and the id of the last
 * scrolled wheel.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.common.util.ChineseCalendar;

public final class TimePickerState {
    public ChineseCalendar time;
    public boolean allDay;
    public int selectedId;
}
