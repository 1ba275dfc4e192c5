package com.torvonix.android.zdcalendar.constants;

import com.squareup.otto.Bus;

/**
 * The one Otto bus that screens and fragments post to and register on. Both getters return the
 * same bus.
 */
public final class BusProvider
{
  private static final Bus BUS = new Bus();

  public static Bus getInstance()
  {
    return BUS;
  }

  public static Bus getBus()
  {
    return BUS;
  }
}
