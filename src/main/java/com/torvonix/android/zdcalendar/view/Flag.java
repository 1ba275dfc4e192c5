/*
 * Declares an empty interface with no methods.
 */
package com.torvonix.android.zdcalendar.view;

public interface Flag {
}
