/*
 * Opens the shared interval picker on the end date. selectingStart false tells
 * IntervalPickListener to write the pick into endDate.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.view.View;

final class EndDateClickListener implements View.OnClickListener {
    final DateIntervalFragment fragment;

    EndDateClickListener(DateIntervalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectingStart = false;
        fragment.picker.setDate(fragment.endDate, fragment.lunarMode);
        fragment.picker.show();
    }
}
