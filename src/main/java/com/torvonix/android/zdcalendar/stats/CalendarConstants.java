/*
 * Static lookup tables for the statistics code, all built once when the class loads. They hold
 * display labels for repeat and reminder options, several fixed integer option arrays, and a map
 * from channel id strings to channel display names. countChoices is passed by
 * StatsReporter.logDeferredEventWithType to FlurryHelper.logCountedEvent as the step sizes.
 */
package com.torvonix.android.zdcalendar.stats;

import java.util.HashMap;
import java.util.Map;

public final class CalendarConstants
{
  public static final int[] anniversaryDays;
  public static final Map channelNames;
  /**
   * Kept in descending order and ending in 1, because logCountedEvent divides greedily in array
   * order; with 1 as the last step, every positive count splits fully with nothing left over.
   */
  public static final int[] countChoices;
  public static final int[] reminderDays;
  public static final String[] reminderNames;
  public static final String[] repeatNames;
  public static final int[] repeatCodes = { 0, 1, 2, 3, 4 };

  static
  {
    String[] arrayOfString1 = new String[6];
    arrayOfString1[0] = "不重复";
    arrayOfString1[1] = "每天";
    arrayOfString1[2] = "每周";
    arrayOfString1[3] = "每月";
    arrayOfString1[4] = "每年";
    arrayOfString1[5] = "工作日";
    repeatNames = arrayOfString1;
    String[] arrayOfString2 = new String[6];
    arrayOfString2[0] = "不提前";
    arrayOfString2[1] = "15分钟";
    arrayOfString2[2] = "30分钟";
    arrayOfString2[3] = "1小时";
    arrayOfString2[4] = "1天";
    arrayOfString2[5] = "3天";
    reminderNames = arrayOfString2;
    reminderDays = new int[] { 0, 1, 3, 6, 8, 15 };
    anniversaryDays = new int[] { 0, 1, 6, 11, 21, 31, 51 };
    countChoices = new int[] { 100, 50, 20, 10, 5, 1 };
    // Keys are channel id strings and values are display names; a lookup with an id not listed
    // returns null.
    channelNames = new HashMap(15);
    channelNames.put("3010000001", "GP");
    channelNames.put("3010000004", "掌上应用汇");
    channelNames.put("3010000006", "安智市场");
    channelNames.put("6010000024", "豌豆荚");
    channelNames.put("6010000001", "腾讯应用宝");
    channelNames.put("3010000029", "小米");
    channelNames.put("3010000002", "机锋市场");
    channelNames.put("6010000003", "91手机助手");
    channelNames.put("3010000003", "安卓市场");
    channelNames.put("1010000001", "公司官网");
    channelNames.put("3010000014", "移动mm市场");
    channelNames.put("3010000026", "联通沃商城");
    channelNames.put("3010000005", "N多市场");
    channelNames.put("6010000005", "当乐下载");
    channelNames.put("3010000010", "联想乐商店");
    channelNames.put("3010000011", "oppo nearme");
    channelNames.put("3010000024", "华为智汇云");
    channelNames.put("3020000006", "木蚂蚁");
    channelNames.put("3010000023", "魅族应用中心");
  }
}
