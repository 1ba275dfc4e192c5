/*
 * Plain settings object that callers fill in before they build a date picker dialog.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import com.torvonix.common.util.ChineseCalendar;

public final class DatePickerOptions
{

    public ChineseCalendar date;
    public boolean dayEnabled;
    public String hint;
    public boolean lunarEnabled;
    public DatePickListener listener;
    public boolean lunarMode;
    public int maxYear;
    public int minYear;
    public boolean monthEnabled;
    public boolean solarEnabled;
    public String subtitle;
    public String title;
    public boolean yearEnabled;

    public DatePickerOptions()
    {
        lunarMode = false;
        solarEnabled = true;
        lunarEnabled = false;
        dayEnabled = true;
        monthEnabled = true;
        yearEnabled = true;
        minYear = 1902;
        maxYear = 2035;
        date = new ChineseCalendar();
    }
}
