/*
 * Empty marker interface that declares no methods.
 */
package com.torvonix.android.zdcalendar.view;

public interface ViewMarker {
}
