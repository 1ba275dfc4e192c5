/*
 * An empty final class that declares no members.
 */
package com.torvonix.android.zdcalendarinter;

public final class ReservedConstants {
}
