/*
 * Declares an empty final class that has no fields, constructors or methods.
 */
package com.torvonix.android.zdcalendar.constants;

public final class Placeholder
{
}
