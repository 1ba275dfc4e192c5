package com.torvonix.android.zdclock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class TimeTickReceiver
  extends BroadcastReceiver
{
  final BaseZDClockService service;

  TimeTickReceiver(BaseZDClockService service)
  {
    this.service = service;
  }

  /**
   * Relays the once-a-minute system tick as an app broadcast and to the chime service, with the
   * time of the tick.
   */
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    Log.d("BaseZDClockService", "TimeChangedReceiver sendTimeChangedBroadcast");
    Intent timeChangedIntent = new Intent("com.torvonix.android.zdclock.ACTION_TIME_CHANGED");
    // Receivers must list this category in their filters as well as the action, or they miss the
    // broadcast.
    timeChangedIntent.addCategory("com.torvonix.android.zdclock.CATEGORY");
    timeChangedIntent.putExtra("com.torvonix.android.zdclock.NextAlarmTime", System.currentTimeMillis());
    context.sendBroadcast(timeChangedIntent);
    // The chime service plays the strike when the tick lands on a full hour.
    context.startService(new Intent(context, PlayStrikeService.class).putExtras(timeChangedIntent));
  }
}
