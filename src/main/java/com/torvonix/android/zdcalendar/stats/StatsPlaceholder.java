/*
 * Declares an empty final class that has no fields, constructors or methods.
 */
package com.torvonix.android.zdcalendar.stats;

public final class StatsPlaceholder
{
}
