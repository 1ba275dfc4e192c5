/*
 * Keeps DateCalculationFragment's includeWeekend in step with the weekend switch. It also hides
 * the soft keyboard when the interval field was being edited. The new setting takes effect at the
 * next updateResult call, not immediately.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import com.torvonix.android.zdcalendar.view.SlipSwitch;
import com.torvonix.android.zdcalendar.view.SlipSwitchListener;

final class WeekendSwitchListener implements SlipSwitchListener {
    final DateCalculationFragment fragment;

    WeekendSwitchListener(DateCalculationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwitchChanged(SlipSwitch slipSwitch, boolean on) {
        fragment.includeWeekend = on;
        // As in the other listeners, clearing keyboardHidden stops later taps from repeating the
        // hide.
        if (DateCalculationFragment.keyboardHidden) {
            final IBinder windowToken = this.fragment.getActivity().findViewById(android.R.id.content).getWindowToken();
            final InputMethodManager imm = (InputMethodManager) fragment.getActivity().getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            DateCalculationFragment.keyboardHidden = false;
            fragment.intervalEdit.setCursorVisible(false);
        }
    }
}
