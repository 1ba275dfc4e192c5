/*
 * Decodes fourteen config strings from StatsReporter.encodedPayload when the class loads, and
 * wraps FlurryAgent for starting and ending sessions and for events that carry a count.
 * SignatureVerifier reads configPart0 from here, so this static initializer runs before that
 * comparison.
 */
package com.torvonix.android.zdcalendar.stats;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.torvonix.android.common.DeviceUtil;
import com.torvonix.android.zdcalendar.util.ReflectionUtils;

import java.util.HashMap;
import java.util.Map;

public final class FlurryHelper
{
  public static String configPart0;
  public static String configPart1;
  public static String configPart10;
  public static String configPart11;
  public static String configPart12;
  public static String configPart13;
  public static String configPart2;
  public static String configPart3;
  public static String configPart4;
  public static String configPart5;
  public static String configPart6;
  public static String configPart7;
  public static String configPart8;
  public static String configPart9;

  static
  {
    try
    {
      // The decoded payload is a '|'-separated list of values
      String[] arrayOfString = ReflectionUtils.decodeMemberName(StatsReporter.encodedPayload).split("\\|");
      // Parts are assigned in index order. If the split yields fewer than fourteen parts, the
      // fields before the missing index are set and the rest stay null.
      configPart0 = arrayOfString[0];
      configPart1 = arrayOfString[1];
      configPart2 = arrayOfString[2];
      configPart3 = arrayOfString[3];
      configPart4 = arrayOfString[4];
      configPart5 = arrayOfString[5];
      configPart6 = arrayOfString[6];
      configPart7 = arrayOfString[7];
      configPart8 = arrayOfString[8];
      configPart9 = arrayOfString[9];
      configPart10 = arrayOfString[10];
      configPart11 = arrayOfString[11];
      configPart12 = arrayOfString[12];
      configPart13 = arrayOfString[13];
    }
    catch (Exception e)
    {
      // Values that could not be decoded stay null
    }
  }

  public static void startFlurrySession(Context context)
  {
    // Options are set before onStartSession so they apply to the session it opens; uncaught
    // exceptions are captured, and location is not reported.
    FlurryAgent.setLogEnabled(false);
    FlurryAgent.setVersionName(DeviceUtil.getVersionName(context));
    FlurryAgent.setCaptureUncaughtExceptions(true);
    FlurryAgent.setLogEvents(true);
    FlurryAgent.setReportLocation(false);
    FlurryAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");
  }

  // Splits the count into the given steps and logs one event per step unit
  public static void logCountedEvent(String event, String key, int count, int[] steps)
  {
    Map<Integer, Integer> stepCounts = new HashMap<Integer, Integer>(steps.length);
    for (int i = 0; i < steps.length; i++)
    {
      int n = steps[i];
      // Greedy step. With countChoices and a count of 237 this records 100 twice, then 20, 10 and
      // 5 once each, then 1 twice. A remainder smaller than the last step is dropped, a count of
      // zero or less logs nothing, and a step of 0 throws ArithmeticException.
      int i1 = count / n;
      count %= n;
      if (i1 > 0)
        stepCounts.put(Integer.valueOf(n), Integer.valueOf(i1));
    }
    // HashMap iteration follows no fixed step order; each event carries the step size as the value
    // for key.
    for (Map.Entry<Integer, Integer> entry : stepCounts.entrySet())
    {
      int j = entry.getKey().intValue();
      int k = entry.getValue().intValue();
      for (int m = 0; m < k; m++)
      {
        String str = Integer.toString(j);
        HashMap<String, String> params = new HashMap<String, String>(1);
        params.put(key, str);
        FlurryAgent.logEvent(event, params);
      }
    }
  }

  public static void endFlurrySession(Context context)
  {
    // Closes the session that startFlurrySession opened for this context.
    FlurryAgent.onEndSession(context);
  }
}
