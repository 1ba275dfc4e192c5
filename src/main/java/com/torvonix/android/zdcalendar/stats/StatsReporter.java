/*
 * Sends app usage events to two backends, the Analytics library and FlurryAgent, and keeps the
 * per-device records that limit how often they fire. init stores the application context that the
 * event, liveness and upload methods read, so it must run first. The upload_pref preferences file
 * holds once-only flags (HasLog_), daily timestamps (LastLogTime_) and queued key:value events
 * (Store_). The liveness and local-data limits are kept in GlobalPrefs instead. When
 * DebugUtils.debugAvailable is set, each event is also buffered in memory and later written to a
 * file.
 */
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

public final class StatsReporter
{
  /**
   * Null until init runs; SignatureVerifier's class initializer also reads it.
   */
  static Context appContext = null;
  private static StringBuilder eventLog;
  /**
   * True while a liveness upload is in flight. It is set under the class lock in
   * reportLivenessOnce and cleared by LivenessCallback, so only one upload runs at a time.
   */
  static boolean uploading = false;
  /**
   * Decoded and split on '|' by FlurryHelper's static initializer into its configPart fields.
   */
  public static String encodedPayload = "H4sIAAAAAAAAAG2SS5OiMBSF9/4VFgZtHi56kQQQTMJDgjbuGEQaUbTlnZofP/b0TNVMF3eVuvXdW+fmHPulduDfol5fU+TUHPfMYGMoXJ8JRMLzemDG8w1extC8LRjfuihH/tI37K/h19fZT/vfTbBtKVY2Iohgt+XvIo9/Y98os21G3CMIVRMfAvOz9Z1ofBpcHM4Uj5tzmae9UZYR7LW+bQdzcuf/E8LsKOoNeX4kyMgnteLO42xFKS6bsABrCPtFNtzIhBrcbY664lB882hREWHWNoSuvfcdd0r7wht7FTMUWCcNhGwXZMmVmGvkyOeofLuUdz1KjJGdeHZs027v0fXqUDEbcYbyh5ixRUAp2d6xpWURjoI0f+dHOT1f95aEjDd4uFbLVA2Gy8eSg4r7XJnH+0WmQUHweSgK0scpir1wLZbxjJ4yPdl93BLFSEF9Fg78mM+vI79ycqodokbSZmOIs5I/tsO+Zmr+clOtlp4CNSdLUt5BIukp5sgawG4GWh9OHGy3w7GpeLEDsPIOehxMmm53SSv51vIB4Jpkw2aaMjsWjs8vBmI76v0jTMEDRA2jdcXEyhXpaTcYb6YFmVRUcpxOmdX8CYEkh7Xmy0lDSKp3Y6HtQ32gJH34HNpjObgi6txnrmsI+Y9tG07raagwFZnizwxp0eJys6cs77yQCRrqAEEz86TE+aJ+AfELYKBmAwAA";

  public static synchronized void reportLivenessOnce()
  {
    // Reports only when no upload is running, the network is up, and the last successful report
    // was not today; the default of 0 lets a device that never reported pass.
    if (!uploading && NetworkUtils.isNetworkAvailable(appContext)
        && !CalendarUtils.isSameDay(GlobalPrefs.getPreferences(appContext).getLong("HasLogLiveness", 0L)))
    {
      uploading = true;
      Analytics.reportAlive(appContext, "http://stats.example/", new LivenessCallback());
    }
  }

  public static void startActivityTracking(Activity activity)
  {
    Analytics.onActivityStart(activity);
  }

  public static void init(Context context)
  {
    // Stored first because reportLivenessOnce, at the end of init, reads it.
    appContext = context.getApplicationContext();
    Config.debug = false;
    // Refreshes the online config first, then initializes the library with device info and
    // channel, then sends events left pending from earlier runs, and finally runs the daily
    // liveness check.
    Analytics.flushCache(context, "http://stats.example/get_online_config");
    Analytics.init(context, CalendarUtils.getDeviceInfo(context), CalendarUtils.getChannelName(context), "http://stats.example/", "http://reports.example/");
    Analytics.reportPending(context, "http://reports.example/");
    reportLivenessOnce();
  }

  public static void logOncePerKey(Context context, String event, String key, String value)
  {
    logOnceForKeyWithType(context, event, key, value, 1);
  }

  public static void logOnceForKeyWithType(Context context, String event, String key, String value, int type)
  {
    ValueProvider provider = new FixedValueProvider(value);
    SharedPreferences prefs = context.getSharedPreferences("upload_pref", 0);
    // The flag key joins event, key and value with no separator, e.g. event E, key k, value v
    // gives HasLog_Ekv, so each distinct value is logged once.
    String str1 = "HasLog_" + event + key;
    String str3 = provider.getValue();
    String str2 = str1 + str3;
    // A missing flag reads as true and is set to false before logging, so a later call with the
    // same combination sends nothing; a null value sets the flag but logs nothing.
    boolean bool = prefs.getBoolean(str2, true);
    if (bool)
      prefs.edit().putBoolean(str2, false).commit();
    if (bool)
    {
      if (str3 == null)
        str3 = provider.getValue();
    }
    else
      str3 = null;
    if (str3 != null)
      logEventWithType(event, key, str3, type);
  }

  public static void logPeriodicEvent(Context context, String event, String[] keys, ParamsProvider provider)
  {
    SharedPreferences prefs = context.getSharedPreferences("upload_pref", 0);
    String str1 = "";
    for (int i = 0; i < keys.length; i++)
      str1 = str1 + keys[i];
    String str2 = "LastLogTime_" + event + str1;
    Map params = provider.getParams();
    // The key adds the map's string form, so event E, keys {a, b} and a HashMap holding x=1 give
    // LastLogTime_Eab{x=1}; different params get separate timestamps.
    String str3 = str2 + params;
    // The time is written before sending, so each combination goes out at most once per calendar
    // day.
    boolean due = !DateFormatUtil.isToday(prefs.getLong(str3, 0L));
    if (due)
      prefs.edit().putLong(str3, System.currentTimeMillis()).commit();
    if (due)
    {
      if (params == null)
        params = provider.getParams();
    }
    else
      params = null;
    if (params != null)
    {
      Analytics.onEventWithLabel(appContext, event, params, "http://stats.example/", 1);
      FlurryAgent.logEvent(event, params);
    }
  }

  public static void logBehaviorEvent(String event, String value)
  {
    logEventWithType(event, "行为", value, 1);
  }

  public static void logEvent(String event, String key, String value)
  {
    logEventWithType(event, key, value, 1);
  }

  public static void logEventWithType(String event, String key, String value, int type)
  {
    // Passing 0 here leaves the debug line without a type suffix; the real type goes only to
    // Analytics.
    appendDebugLog(event, key, value, 0);
    HashMap params = new HashMap(1);
    params.put(key, value);
    Analytics.onEventWithLabel(appContext, event, params, "http://stats.example/", type);
    FlurryAgent.logEvent(event, params);
  }

  /**
   * Shares the LastLogTime_ key with recordLogTime: it is true until recordLogTime has been called
   * for this key today, and true if it never was.
   */
  public static boolean shouldLogToday(Context context, String key)
  {
    return !DateFormatUtil.isToday(context.getSharedPreferences("upload_pref", 0).getLong("LastLogTime_" + key, 0L));
  }

  public static void flushEventLogToFile()
  {
    if (DebugUtils.debugAvailable && eventLog != null)
    {
      String str = AssetUtils.getStoragePath(".zdcalendarinter/event_log.txt");
      File file = new File(str);
      boolean tooLarge = file.exists() && file.isFile() && file.length() >= 100000L;
      // Append while the log is small, otherwise start it over
      FileHashUtil.writeFile(str, eventLog.toString(), !tooLarge);
      // The buffer is replaced after writing, so each entry reaches the file only once.
      eventLog = new StringBuilder();
    }
  }

  public static void stopActivityTracking(Activity activity)
  {
    Analytics.onActivityPause(activity, "http://stats.example/");
  }

  public static void refreshOnlineConfig(Context context)
  {
    Analytics.flushCache(context.getApplicationContext(), "http://stats.example/get_online_config");
  }

  public static void recordLogTime(Context context, String key)
  {
    SharedPreferences prefs = context.getSharedPreferences("upload_pref", 0);
    String str = "LastLogTime_" + key;
    prefs.edit().putLong(str, System.currentTimeMillis()).commit();
  }

  public static void storeDeferredEvent(Context context, String event, String key, String value)
  {
    // A queue holding a:1 plus key b and value 2 becomes a:1,b:2, and an empty queue gets no
    // leading comma. flushStoredEvents skips entries that do not split into exactly two parts on
    // ':', so keys or values containing ',' or ':' do not come back intact.
    String str1 = key + ":" + value;
    String str2 = "Store_" + event;
    SharedPreferences prefs = context.getSharedPreferences("upload_pref", 0);
    String str3 = prefs.getString(str2, "");
    String str4 = str3.equals("") ? str3 + str1 : str3 + "," + str1;
    prefs.edit().putString(str2, str4).commit();
  }

  public static void logDeferredEvent(String event, String key, String value)
  {
    // Type 5 marks these apart from the type 1 used by the other senders.
    logEventWithType(event, key, value, 5);
  }

  /**
   * Flurry receives the count split into countChoices steps, so 37 becomes 20, 10,
   * 5, 1 and 1.
   */
  public static void logDeferredEventWithType(String event, String key, String value, int count)
  {
    // The count is passed as the debug type, so it appears as a suffix on the debug line.
    appendDebugLog(event, key, value, count);
    HashMap params = new HashMap(1);
    params.put(key, value);
    // Analytics receives the whole count in a single call.
    Analytics.onEvent2(appContext, event, params, count, "http://stats.example/", 1);
    FlurryHelper.logCountedEvent(event, key, count, CalendarConstants.countChoices);
  }

  public static void flushLocalData(Context context)
  {
    if (NetworkUtils.isNetworkAvailable(appContext))
    {
      SharedPreferences prefs = GlobalPrefs.getPreferences(appContext);
      long l = prefs.getLong("LastDealLocalData", 0L);
      int i = prefs.getInt("DealLocalDataCount", 0);
      // At most three uploads per day
      if (CalendarUtils.isSameDay(l))
      {
        if (i >= 3)
          return;
      }
      else
        i = 0;
      reportLivenessOnce();
      // Timestamp and count are committed before reportEvent is called, so every attempt counts
      // against the daily limit whatever its result.
      SharedPreferences.Editor editor = prefs.edit().putLong("LastDealLocalData", System.currentTimeMillis());
      i++;
      editor.putInt("DealLocalDataCount", i).commit();
      Analytics.reportEvent(context, "http://stats.example/", "http://reports.example/");
    }
  }

  public static void flushStoredEvents(Context context, String event)
  {
    String str1 = "Store_" + event;
    String str2 = context.getSharedPreferences("upload_pref", 0).getString(str1, "");
    String[] arrayOfString;
    // An empty queue uses AppConstants.emptyStrings instead of being split.
    if (str2.equals(""))
      arrayOfString = AppConstants.emptyStrings;
    else
      arrayOfString = TextUtils.split(str2, ",");
    Pattern pattern = Pattern.compile(":");
    int i = arrayOfString.length;
    for (int j = 0; j < i; j++)
    {
      String[] arrayOfString1 = TextUtils.split(arrayOfString[j], pattern);
      if (arrayOfString1.length == 2)
        logEventWithType(event, arrayOfString1[0], arrayOfString1[1], 1);
    }
    // The queue is cleared after the loop, and skipped entries are cleared with it.
    clearStringPref(context, str1);
  }

  private static void appendDebugLog(String event, String key, String value, int type)
  {
    if (DebugUtils.debugAvailable)
    {
      // Event E, key k, value v with type 3 gives "E, k, v3"; with type 0 the result is "E, k, v".
      String str2 = new StringBuilder().append(event).append(", ").append(key).append(", ").append(value)
          .append(type > 0 ? String.valueOf(type) : "").toString();
      // A toast is shown only when click tracking is also on.
      if (DebugUtils.clickTracking)
        ViewUtils.showToast(appContext, str2);
      if (eventLog == null)
        eventLog = new StringBuilder();
      // Each buffered line starts with a month-day time stamp.
      String str3 = DateUtils.formatDate(new Date(), "MM-dd HH:mm:ss");
      eventLog.append(str3).append(" ").append(str2).append('\n');
    }
  }

  public static void clearStoredEvents(Context context, String event)
  {
    // Drops the queued events without sending them.
    clearStringPref(context, "Store_" + event);
  }

  private static boolean clearStringPref(Context context, String key)
  {
    SharedPreferences prefs = context.getSharedPreferences("upload_pref", 0);
    // Stores an empty string rather than removing the key, which storeDeferredEvent and
    // flushStoredEvents both read as an empty queue; returns the result of commit.
    return prefs.edit().putString(key, "").commit();
  }
}
