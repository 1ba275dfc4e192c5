/*
 * Restarts the strike logic through the owning service when a time or date change broadcast
 * arrives; the service creates and registers it.
 */
package com.torvonix.android.zdclock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TimeSetReceiver
  extends BroadcastReceiver
{
  final BaseZDClockService service;

  TimeSetReceiver(BaseZDClockService service)
  {
    this.service = service;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    this.service.refreshAlarms();
  }
}
