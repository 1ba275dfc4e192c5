/*
 * Completes a liveness upload started by StatsReporter.reportLivenessOnce. On success it stores
 * the time under HasLogLiveness, and in every case it clears uploading so a failed upload can be
 * retried later.
 */
package com.torvonix.android.zdcalendar.stats;

import com.torvonix.analytics.core.ResultCallback;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;

final class LivenessCallback
  implements ResultCallback
{
  @Override
  public final void onResult(boolean success)
  {
    if (success)
    {
      GlobalPrefs.getPreferences(StatsReporter.appContext).edit().putLong("HasLogLiveness", System.currentTimeMillis()).commit();
    }
    StatsReporter.uploading = false;
  }
}
