/*
 * Sets verifiedAppName to "Calendar" only when the MD5 hex of the app's package signature equals
 * the decoded FlurryHelper.configPart0; otherwise, or when no signature is found, it stays null.
 * It runs once at class load and reads StatsReporter.appContext, so StatsReporter.init must run
 * first.
 */
package com.torvonix.android.zdcalendar.stats;

import android.text.TextUtils;

import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ReflectionUtils;
import com.torvonix.common.util.Digests;

public final class SignatureVerifier
{
  public static String verifiedAppName;

  static
  {
    String str1 = CalendarUtils.getPackageSignature(StatsReporter.appContext);
    if (str1 != null)
    {
      String str2 = Digests.md5Hex(str1.getBytes());
      String str3 = ReflectionUtils.decodeMemberName(FlurryHelper.configPart0);
      if (TextUtils.equals(str3, str2))
        verifiedAppName = "Calendar";
    }
  }
}
