/*
 * Turns calendar type numbers and cover guide steps into label strings, then forwards them to
 * StatsReporter.logEvent under fixed event names.
 */
package com.torvonix.android.zdcalendar.stats;

public final class CalendarStats
{
  public static String getCalendarTypeName(int type)
  {
    String str = null;
    switch (type)
    {
    case 1:
      str = "默认";
      break;
    case 2:
      str = "google日历";
      break;
    case 3:
      str = "生日日历";
      break;
    case 4:
      str = "生理周期";
      break;
    case 5:
      str = "本机日历";
      break;
    // Type 6 leaves str null, so logMultiCalendarDisplay sends nothing for it; any type not
    // listed, such as 0 or 7, falls to default and gets the custom-calendar label.
    case 6:
      break;
    default:
      str = "自建日历";
      break;
    }
    return str;
  }

  public static void logCoverGuideStep(int step, String action)
  {
    String str = null;
    switch (step)
    {
    case 0:
      str = "多日历";
      break;
    case 1:
      str = "导入功能";
      break;
    case 2:
      str = "同步";
      break;
    default:
      break;
    }
    // Steps other than 0, 1 and 2 leave str null and are not reported.
    if (str != null)
      StatsReporter.logEvent("封面引导", str, action);
  }

  public static void logMultiCalendarDisplay(String viewName, int type)
  {
    String str = getCalendarTypeName(type);
    if (str != null)
      StatsReporter.logEvent("多日历展示分布", viewName, str);
  }

  public static void logDefaultCalendarBehavior(String action, boolean weekView)
  {
    StatsReporter.logEvent("默认日历行为分布", weekView ? "周视图" : "月视图", action);
  }
}
