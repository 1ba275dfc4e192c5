/*
 * Pre-draw step that makes the switcher rebuild its layers through updateLayers.
 */
package com.torvonix.android.zdcalendar.view;

import com.torvonix.android.zdcalendar.util.PreDrawAction;

final class CalendarSwitcherTask extends PreDrawAction {
    final CalendarSwitcher switcher;

    CalendarSwitcherTask(final CalendarSwitcher view) {
        this.switcher = view;
    }

    @Override
    public boolean doPreDraw() {
        this.switcher.updateLayers();
        return true;
    }
}
