/*
 * Implements ValueProvider by returning, on every call, the string that was passed to the
 * constructor, including null.
 */
package com.torvonix.android.zdcalendar.stats;

final class FixedValueProvider
  implements ValueProvider
{
  private String value;

  public FixedValueProvider(String value)
  {
    this.value = value;
  }

  @Override
  public final String getValue()
  {
    return this.value;
  }
}
