/*
 * Callback interface that receives the new visibility as a boolean.
 */
package com.torvonix.android.zdcalendar.view;

public interface VisibilityListener {
    void onChanged(boolean visible);
}
