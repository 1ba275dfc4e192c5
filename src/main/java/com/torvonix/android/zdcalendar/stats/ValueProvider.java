/*
 * Supplies one string on demand; logOnceForKeyWithType uses it both in the flag key and as the
 * event value.
 */
package com.torvonix.android.zdcalendar.stats;

public abstract interface ValueProvider
{
  public abstract String getValue();
}
