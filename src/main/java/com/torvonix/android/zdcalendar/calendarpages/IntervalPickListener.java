/*
 * Applies a date from DateIntervalFragment's shared picker to the start or end date, as chosen by
 * selectingStart. A pick that would not leave the start strictly before the end shows a toast and
 * is dropped, leaving both dates and lunarMode as they were. An accepted pick also adopts the
 * picker's lunar flag and redraws the dates and result.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;

final class IntervalPickListener implements DatePickListener {
    final DateIntervalFragment owner;

    IntervalPickListener(DateIntervalFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDateSet(ChineseCalendar value, boolean lunar) {
        // Dismissed first, so the picker closes even when the value is rejected.
        owner.picker.dismiss();

        if (owner.selectingStart) {
            final boolean pass;
            final long days = DateUtils.daysBetween(value, owner.endDate);
            // days <= 0 also covers equal dates, so a start picked on the end day is refused.
            if (days <= 0) {
                final String message = owner.getString(R.string.error_start_latter_than_end);
                ViewUtils.showToast(owner.getActivity(), message);
                pass = false;
            } else {
                pass = true;
            }

            if (pass) {
                owner.startDate = value;
            } else {
                return;
            }
        } else {
            final boolean pass;
            // Mirror check for the end date: it must fall at least one day after the current
            // start.
            final long days = DateUtils.daysBetween(owner.startDate, value);
            if (days <= 0) {
                final String message = owner.getString(R.string.error_start_latter_than_end);
                ViewUtils.showToast(owner.getActivity(), message);
                pass = false;
            } else {
                pass = true;
            }

            if (pass) {
                owner.endDate = value;
            } else {
                return;
            }
        }

        owner.lunarMode = lunar;
        owner.refreshDates();
        owner.updateResult();
    }
}
