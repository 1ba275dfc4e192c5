/*
 * Lists six calendar category labels as a public array indexed by category position.
 */
package com.torvonix.android.zdcalendar.stats;

public final class CalendarTypes
{
  public static final String[] categoryNames = { "工作", "生活", "自建日历", "谷歌日历", "生日日历", "生理周期" };
}
