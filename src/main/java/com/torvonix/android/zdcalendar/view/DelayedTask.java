/*
 * Holds work to run later, with a cancel flag and a deadline.
 */
package com.torvonix.android.zdcalendar.view;

public abstract class DelayedTask {

    public boolean cancelled = false;

    public long deadline = Long.MAX_VALUE;

    public abstract void perform();
}
