/*
 * Callback interface with a single no-argument method, called once an action completes.
 */
package com.torvonix.android.zdcalendar;

public interface ActionCallback {
    public void onDone();
}
