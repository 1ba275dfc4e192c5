/*
 * Pulls the visible wheel's value into the picker's selectedDate each time scrolling stops.
 * Scrolling-start events are ignored.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import com.torvonix.wheelctrl.wheel.WheelView;

final class WheelScrollListener implements com.torvonix.wheelctrl.wheel.WheelScrollListener {

    final DatePickerDialog owner;

    WheelScrollListener(DatePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        owner.syncSelectedDate();
    }

}
