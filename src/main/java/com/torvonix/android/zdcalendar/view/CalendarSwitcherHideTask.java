/*
 * Pre-draw step that hides the switcher, releases its calendar, week and note layers, and clears
 * animating, which the end-of-animation listener leaves set.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.View;

import com.torvonix.android.zdcalendar.util.PreDrawAction;

final class CalendarSwitcherHideTask extends PreDrawAction {
    final CalendarSwitcher switcher;

    CalendarSwitcherHideTask(final CalendarSwitcher switcher) {
        this.switcher = switcher;
    }

    @Override
    public boolean doPreDraw() {
        this.switcher.setVisibility(View.INVISIBLE);

        CalendarSwitcher.releaseLayer(this.switcher.calendarLayer);
        CalendarSwitcher.releaseLayer(this.switcher.weekLayer);
        CalendarSwitcher.releaseLayer(this.switcher.noteLayer);

        this.switcher.animating = false;

        return true;
    }
}
