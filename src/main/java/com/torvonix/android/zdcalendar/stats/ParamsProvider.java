/*
 * Supplies the parameter map that logPeriodicEvent both sends and builds into its daily timestamp
 * key.
 */
package com.torvonix.android.zdcalendar.stats;

import java.util.Map;

public abstract interface ParamsProvider
{
  public abstract Map getParams();
}
