package com.torvonix.android.zdcalendar.view;

import com.torvonix.android.zdcalendar.util.PreDrawAction;
import com.torvonix.android.zdcalendar.util.ViewUtils;

/**
 * Runs once the views are laid out for the new mode: they are drawn under the switcher in this
 * frame, and the switcher is hidden before the next.
 */
final class SwitchLayoutTask extends PreDrawAction {
    final CalendarSwitcher switcher;

    SwitchLayoutTask(final CalendarSwitcher switcher) {
        this.switcher = switcher;
    }

    @Override
    public boolean doPreDraw() {
        ViewUtils.attachPreDrawAction(this.switcher, new CalendarSwitcherHideTask(this.switcher));
        return true;
    }
}
