/*
 * Opens the shared interval picker on the start date. selectingStart true tells
 * IntervalPickListener to write the pick into startDate.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.view.View;

final class StartDateClickListener implements View.OnClickListener {
    final DateIntervalFragment fragment;

    StartDateClickListener(DateIntervalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectingStart = true;
        fragment.picker.setDate(fragment.startDate, fragment.lunarMode);
        fragment.picker.show();
    }
}
