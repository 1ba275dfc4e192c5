package com.torvonix.android.zdcalendar.widget;

/**
 * The 4x4 monthly calendar widget; its size comes from its appwidget-provider XML.
 */
public class MonthlyCalendarWidget4x4 extends BaseMonthlyCalendarWidget {
}
