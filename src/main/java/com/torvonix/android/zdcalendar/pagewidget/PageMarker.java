/*
 * Declares an empty marker interface with no methods.
 */
package com.torvonix.android.zdcalendar.pagewidget;

public interface PageMarker {
}
