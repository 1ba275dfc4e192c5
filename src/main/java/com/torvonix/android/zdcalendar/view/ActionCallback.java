package com.torvonix.android.zdcalendar.view;

/**
 * Interface definition for a callback to be invoked when a action has been
 * performed.
 */
public interface ActionCallback {

    /**
     * Takes no arguments, so any state needed must live in the implementation.
     */
    void execute();
}
