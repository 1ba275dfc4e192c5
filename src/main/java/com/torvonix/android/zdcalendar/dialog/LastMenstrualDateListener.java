/*
 * Receives the date chosen in the last-period date picker. A date later than the first value of
 * DateFormatUtil.getTimeBounds is refused with a toast and the dialog stays open. Otherwise the
 * date is shown, stored as last_menstrual_time, and the dialog is closed.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdcalendar.calendarpages.DatePickListener;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;

/**
 * 上次生理日期设置
 */
final class LastMenstrualDateListener implements DatePickListener {
    final MenstrualSettingFragment fragment;
    LastMenstrualDateListener(MenstrualSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDateSet(ChineseCalendar date, boolean lunar) {
        long setTime = date.getTimeInMillis();
        long[] bounds = DateFormatUtil.getTimeBounds();
        long currTime = bounds[0];
        // Only strictly later times are refused; a time equal to the bound passes.
        if (setTime > currTime) {
            ViewUtils.showToast(this.fragment.getActivity(), R.string.last_menstrual_time_error);
            return;
        }
        this.fragment.setLastMenstrualText(setTime);
        this.fragment.calendar.setProperty("last_menstrual_time", Long.valueOf(setTime));
        this.fragment.lastMenstrualDialog.dismiss();
    }
}
