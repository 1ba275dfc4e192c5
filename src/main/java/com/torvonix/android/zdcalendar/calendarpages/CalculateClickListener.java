/*
 * Handles the calculate button of DateCalculationFragment. It recomputes the result from the
 * current fields, then hides the soft keyboard if the shared keyboardHidden flag shows the
 * interval field was last being edited.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class CalculateClickListener implements View.OnClickListener {
    final DateCalculationFragment fragment;

    CalculateClickListener(DateCalculationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Runs first, so a bad interval is already reset to 7 and the result already redrawn
        // before the keyboard closes.
        fragment.updateResult();

        // The flag is set true when the interval field gains focus or is clicked. Clearing it and
        // hiding the cursor stops later taps from hiding the keyboard again until the field is
        // used.
        if (DateCalculationFragment.keyboardHidden) {
            final IBinder windowToken = fragment.getActivity().findViewById(android.R.id.content).getWindowToken();
            final InputMethodManager imm = (InputMethodManager) fragment.getActivity().getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            DateCalculationFragment.keyboardHidden = false;
            fragment.intervalEdit.setCursorVisible(false);
        }
    }
}
