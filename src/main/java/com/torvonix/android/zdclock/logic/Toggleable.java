/*
 * On/off contract: toggle flips the state, setEnabled sets it, isEnabled reads it.
 */
package com.torvonix.android.zdclock.logic;

public interface Toggleable {
    void toggle();

    void setEnabled(boolean enabled);

    boolean isEnabled();
}
