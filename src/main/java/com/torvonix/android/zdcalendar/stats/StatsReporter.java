package com.torvonix.android.zdcalendar.stats;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.torvonix.analytics.Analytics;
import com.torvonix.analytics.core.Config;
import com.torvonix.android.common.FileHashUtil;
import com.torvonix.android.common.utils.AssetUtils;
import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.zdcalendar.settings.AppConstants;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.zdcalendar.util.DebugUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Central event logging. Most methods use appContext, so init must run first. Once-only and daily
 * gates are kept in the "upload_pref" preferences.
 */
public final class StatsReporter
{
  static Context appContext = null;
  private static StringBuilder eventLog;
  static boolean uploading = false;
  public static String encodedPayload = "H4sIAAAAAAAAAG2SS5OiMBSF9/4VFgZtHi56kQQQTMJDgjbuGEQaUbTlnZofP/b0TNVMF3eVuvXdW+fmHPulduDfol5fU+TUHPfMYGMoXJ8JRMLzemDG8w1extC8LRjfuihH/tI37K/h19fZT/vfTbBtKVY2Iohgt+XvIo9/Y98os21G3CMIVRMfAvOz9Z1ofBpcHM4Uj5tzmae9UZYR7LW+bQdzcuf/E8LsKOoNeX4kyMgnteLO42xFKS6bsABrCPtFNtzIhBrcbY664lB882hREWHWNoSuvfcdd0r7wht7FTMUWCcNhGwXZMmVmGvkyOeofLuUdz1KjJGdeHZs027v0fXqUDEbcYbyh5ixRUAp2d6xpWURjoI0f+dHOT1f95aEjDd4uFbLVA2Gy8eSg4r7XJnH+0WmQUHweSgK0scpir1wLZbxjJ4yPdl93BLFSEF9Fg78mM+vI79ycqodokbSZmOIs5I/tsO+Zmr+clOtlp4CNSdLUt5BIukp5sgawG4GWh9OHGy3w7GpeLEDsPIOehxMmm53SSv51vIB4Jpkw2aaMjsWjs8vBmI76v0jTMEDRA2jdcXEyhXpaTcYb6YFmVRUcpxOmdX8CYEkh7Xmy0lDSKp3Y6HtQ32gJH34HNpjObgi6txnrmsI+Y9tG07raagwFZnizwxp0eJys6cs77yQCRrqAEEz86TE+aJ+AfELYKBmAwAA";

  /**
   * Synchronized together with the uploading flag, so only one liveness upload runs at a time. It
   * sends at most once per day, and only while the network is up.
   */
  public static synchronized void reportLivenessOnce()
  {
    if (!uploading && NetworkUtils.isNetworkAvailable(appContext)
        && !CalendarUtils.isSameDay(GlobalPrefs.getPreferences(appContext).getLong("HasLogLiveness", 0L)))
    {
      // LivenessCallback clears this flag on either outcome. It stores the day's timestamp only on
      // success, so a failed upload is retried on a later call.
      uploading = true;
      Analytics.reportAlive(appContext, "http://stats.example/", new LivenessCallback());
    }
  }

  public static void startActivityTracking(Activity paramActivity)
  {
    Analytics.onActivityStart(paramActivity);
  }

  /**
   * Keeps the application context so later static calls do not hold an Activity. Pending reports
   * go out before the daily liveness check.
   */
  public static void init(Context paramContext)
  {
    appContext = paramContext.getApplicationContext();
    Config.debug = false;
    Analytics.flushCache(paramContext, "http://stats.example/get_online_config");
    Analytics.init(paramContext, CalendarUtils.getDeviceInfo(paramContext), CalendarUtils.getChannelName(paramContext), "http://stats.example/", "http://reports.example/");
    Analytics.reportPending(paramContext, "http://reports.example/");
    reportLivenessOnce();
  }

  public static void logOncePerKey(Context paramContext, String paramString1, String paramString2, String paramString3)
  {
    logOnceForKeyWithType(paramContext, paramString1, paramString2, paramString3, 1);
  }

  /**
   * Logs each event, parameter and value combination at most once. The preference flag defaults to
   * true and is set to false before the event is sent.
   */
  public static void logOnceForKeyWithType(Context paramContext, String paramString1, String paramString2, String paramString3, int paramInt)
  {
    ValueProvider localValueProvider = new FixedValueProvider(paramString3);
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("upload_pref", 0);
    String str1 = "HasLog_" + paramString1 + paramString2;
    String str3 = localValueProvider.getValue();
    String str2 = str1 + str3;
    boolean bool = localSharedPreferences.getBoolean(str2, true);
    if (bool)
      localSharedPreferences.edit().putBoolean(str2, false).commit();
    if (bool)
    {
      if (str3 == null)
        str3 = localValueProvider.getValue();
    }
    else
      str3 = null;
    // A null value still uses up its flag but is never logged.
    if (str3 != null)
      logEventWithType(paramString1, paramString2, str3, paramInt);
  }

  /**
   * Sends at most one event per day for each name, key list and parameter set. The map's string
   * form is part of the key, so different parameters get separate daily slots.
   */
  public static void logPeriodicEvent(Context paramContext, String paramString1, String[] paramArrayOfString, ParamsProvider paramParamsProvider)
  {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("upload_pref", 0);
    String str1 = "";
    for (int i = 0; i < paramArrayOfString.length; i++)
      str1 = str1 + paramArrayOfString[i];
    String str2 = "LastLogTime_" + paramString1 + str1;
    Map localMap = paramParamsProvider.getParams();
    String str3 = str2 + localMap;
    boolean due = !DateFormatUtil.isToday(localSharedPreferences.getLong(str3, 0L));
    if (due)
      localSharedPreferences.edit().putLong(str3, System.currentTimeMillis()).commit();
    if (due)
    {
      if (localMap == null)
        localMap = paramParamsProvider.getParams();
    }
    else
      localMap = null;
    if (localMap != null)
    {
      Analytics.onEventWithLabel(appContext, paramString1, localMap, "http://stats.example/", 1);
      FlurryAgent.logEvent(paramString1, localMap);
    }
  }

  public static void logBehaviorEvent(String paramString1, String paramString2)
  {
    logEventWithType(paramString1, "行为", paramString2, 1);
  }

  public static void logEvent(String paramString1, String paramString2, String paramString3)
  {
    logEventWithType(paramString1, paramString2, paramString3, 1);
  }

  /**
   * Sends to both the in-house analytics and Flurry with a single parameter. The debug line is
   * written without the type.
   */
  public static void logEventWithType(String paramString1, String paramString2, String paramString3, int paramInt)
  {
    appendDebugLog(paramString1, paramString2, paramString3, 0);
    HashMap localHashMap = new HashMap(1);
    localHashMap.put(paramString2, paramString3);
    Analytics.onEventWithLabel(appContext, paramString1, localHashMap, "http://stats.example/", paramInt);
    FlurryAgent.logEvent(paramString1, localHashMap);
  }

  /**
   * Shares the "LastLogTime_" key with recordLogTime. A missing entry reads as 0, which means it
   * is due.
   */
  public static boolean shouldLogToday(Context paramContext, String paramString)
  {
    return !DateFormatUtil.isToday(paramContext.getSharedPreferences("upload_pref", 0).getLong("LastLogTime_" + paramString, 0L));
  }

  public static void flushEventLogToFile()
  {
    if (DebugUtils.debugAvailable && eventLog != null)
    {
      String str = AssetUtils.getStoragePath(".zdcalendarinter/event_log.txt");
      File localFile = new File(str);
      // The file is rewritten once it reaches 100000 bytes. Then the in-memory buffer is emptied,
      // so no line is written twice.
      boolean tooLarge = localFile.exists() && localFile.isFile() && localFile.length() >= 100000L;
      // Append while the log is small, otherwise start it over
      FileHashUtil.writeFile(str, eventLog.toString(), !tooLarge);
      eventLog = new StringBuilder();
    }
  }

  public static void stopActivityTracking(Activity paramActivity)
  {
    Analytics.onActivityPause(paramActivity, "http://stats.example/");
  }

  public static void refreshOnlineConfig(Context paramContext)
  {
    Analytics.flushCache(paramContext.getApplicationContext(), "http://stats.example/get_online_config");
  }

  /**
   * Marks the key as logged today for shouldLogToday.
   */
  public static void recordLogTime(Context paramContext, String paramString)
  {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("upload_pref", 0);
    String str = "LastLogTime_" + paramString;
    localSharedPreferences.edit().putLong(str, System.currentTimeMillis()).commit();
  }

  /**
   * Entries are kept as "param:value" joined by commas. Parameters and values must not contain ':'
   * or ',', or flushStoredEvents will drop the entry.
   */
  public static void storeDeferredEvent(Context paramContext, String paramString1, String paramString2, String paramString3)
  {
    String str1 = paramString2 + ":" + paramString3;
    String str2 = "Store_" + paramString1;
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("upload_pref", 0);
    String str3 = localSharedPreferences.getString(str2, "");
    String str4 = str3.equals("") ? str3 + str1 : str3 + "," + str1;
    localSharedPreferences.edit().putString(str2, str4).commit();
  }

  /**
   * Goes through logEventWithType with type 5, not through logDeferredEventWithType.
   */
  public static void logDeferredEvent(String paramString1, String paramString2, String paramString3)
  {
    logEventWithType(paramString1, paramString2, paramString3, 5);
  }

  /**
   * paramInt is the count. Flurry receives it split into countChoices steps, so 37 becomes 20, 10,
   * 5, 1 and 1.
   */
  public static void logDeferredEventWithType(String paramString1, String paramString2, String paramString3, int paramInt)
  {
    appendDebugLog(paramString1, paramString2, paramString3, paramInt);
    HashMap localHashMap = new HashMap(1);
    localHashMap.put(paramString2, paramString3);
    Analytics.onEvent2(appContext, paramString1, localHashMap, paramInt, "http://stats.example/", 1);
    FlurryHelper.logCountedEvent(paramString1, paramString2, paramInt, CalendarConstants.countChoices);
  }

  public static void flushLocalData(Context paramContext)
  {
    if (NetworkUtils.isNetworkAvailable(appContext))
    {
      SharedPreferences localSharedPreferences = GlobalPrefs.getPreferences(appContext);
      long l = localSharedPreferences.getLong("LastDealLocalData", 0L);
      int i = localSharedPreferences.getInt("DealLocalDataCount", 0);
      // At most three uploads per day
      if (CalendarUtils.isSameDay(l))
      {
        if (i >= 3)
          return;
      }
      else
        i = 0;
      reportLivenessOnce();
      SharedPreferences.Editor localEditor = localSharedPreferences.edit().putLong("LastDealLocalData", System.currentTimeMillis());
      i++;
      localEditor.putInt("DealLocalDataCount", i).commit();
      Analytics.reportEvent(paramContext, "http://stats.example/", "http://reports.example/");
    }
  }

  /**
   * Logs every well-formed stored entry with type 1, then empties the store. Entries that do not
   * split into exactly two parts are skipped.
   */
  public static void flushStoredEvents(Context paramContext, String paramString)
  {
    String str1 = "Store_" + paramString;
    String str2 = paramContext.getSharedPreferences("upload_pref", 0).getString(str1, "");
    String[] arrayOfString;
    // An empty stored string means there is nothing to send.
    if (str2.equals(""))
      arrayOfString = AppConstants.emptyStrings;
    else
      arrayOfString = TextUtils.split(str2, ",");
    Pattern localPattern = Pattern.compile(":");
    int i = arrayOfString.length;
    for (int j = 0; j < i; j++)
    {
      String[] arrayOfString1 = TextUtils.split(arrayOfString[j], localPattern);
      if (arrayOfString1.length == 2)
        logEventWithType(paramString, arrayOfString1[0], arrayOfString1[1], 1);
    }
    clearStringPref(paramContext, str1);
  }

  /**
   * Active only in debug. The line is "name, param, value" with the type added right after the
   * value when it is positive, for example "e, p, v5".
   */
  private static void appendDebugLog(String paramString1, String paramString2, String paramString3, int paramInt)
  {
    if (DebugUtils.debugAvailable)
    {
      String str2 = new StringBuilder().append(paramString1).append(", ").append(paramString2).append(", ").append(paramString3)
          .append(paramInt > 0 ? String.valueOf(paramInt) : "").toString();
      if (DebugUtils.clickTracking)
        ViewUtils.showToast(appContext, str2);
      if (eventLog == null)
        eventLog = new StringBuilder();
      String str3 = DateUtils.formatDate(new Date(), "MM-dd HH:mm:ss");
      eventLog.append(str3).append(" ").append(str2).append('\n');
    }
  }

  /**
   * Sets the stored list to an empty string, which flushStoredEvents reads as no entries.
   */
  public static void clearStoredEvents(Context paramContext, String paramString)
  {
    clearStringPref(paramContext, "Store_" + paramString);
  }

  private static boolean clearStringPref(Context paramContext, String paramString)
  {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("upload_pref", 0);
    return localSharedPreferences.edit().putString(paramString, "").commit();
  }
}
