/*
 * Implements StatCallback with a once-per-day gate and a URL-encoded string of device parameters.
 * shouldReport stays true until markReported writes the current time under pkut in the StatParams
 * store. buildParams collects channel, uuid, screen, country, app version, model and SDK level.
 */
package com.torvonix.android.zdcalendar.stats;

import android.content.Context;
import android.os.Build;

import com.torvonix.android.common.utils.DeviceUtils;
import com.torvonix.android.zdcalendar.stats2.FeedbackHelper;
import com.torvonix.android.zdcalendar.stats2.StatCallback;
import com.torvonix.android.zdcalendar.stats2.StatParams;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public final class UsageTracker
  implements StatCallback
{
  private Context context;
  private StatParams store;

  public UsageTracker(Context context)
  {
    this.context = context;
    this.store = new StatParams(context);
  }

  @Override
  public final void markReported()
  {
    // The store is cleared before the timestamp is written, so any other keys it held are dropped
    // and only pkut remains.
    this.store.clear();
    this.store.putLong("pkut", System.currentTimeMillis());
  }

  @Override
  public final boolean shouldReport()
  {
    return !CalendarUtils.isSameDay(this.store.getLong("pkut"));
  }

  @Override
  public final String buildParams()
  {
    String str1 = DeviceUtils.getChannel(this.context);
    String str2 = "|uuid=" + FeedbackHelper.getUuid(this.context);
    String str3 = "|s=" + DeviceUtils.getScreenInfo(this.context);
    String str4 = "|c=" + Locale.getDefault().getCountry();
    String str5 = "|ch=" + str1;
    String str6 = "|sv=" + FeedbackHelper.getVersionName(this.context, this.context.getPackageName());
    String str7 = "|pt=" + Build.MODEL;
    String str8 = "|ov=" + Build.VERSION.SDK_INT;
    // The layout is an=bi|uuid=U|s=S|c=C|ch=H|sv=V|pt=P|ov=N; the whole string is then encoded, so
    // '|' and '=' become %7C and %3D.
    String str9 = "an=bi" + str2 + str3 + str4 + str5 + str6 + str7 + str8;
    String str10 = "";
    try
    {
      str10 = URLEncoder.encode(str9, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
    }
    // If encoding throws, the empty string is returned.
    return str10;
  }
}
