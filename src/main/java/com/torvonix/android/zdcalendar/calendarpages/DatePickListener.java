/*
 * Callback through which a date picker hands back the chosen ChineseCalendar date.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import com.torvonix.common.util.ChineseCalendar;

public interface DatePickListener
{

    public abstract void onDateSet(ChineseCalendar chinesecalendar, boolean flag);
}
