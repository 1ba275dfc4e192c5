/*
 * Declares an empty interface without any methods.
 */
package com.torvonix.android.zdcalendar.view;

public interface Tagged {
}
