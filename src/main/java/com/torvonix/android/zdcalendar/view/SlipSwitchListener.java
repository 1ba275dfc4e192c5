package com.torvonix.android.zdcalendar.view;

/**
 * Class used to notify others that {@link SlipSwitch} changed its state.
 */
public interface SlipSwitchListener {
    /**
     * Called when the switch's state changed
     */
    void onSwitchChanged(SlipSwitch switchView, boolean isOn);
}
