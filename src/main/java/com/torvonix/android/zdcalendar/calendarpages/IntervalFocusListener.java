/*
 * Same effect as IntervalClickListener but triggered by focus gain. Losing focus changes nothing,
 * so the flag stays set until another listener hides the keyboard.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.view.View;

final class IntervalFocusListener implements View.OnFocusChangeListener {
    final DateCalculationFragment fragment;

    IntervalFocusListener(DateCalculationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            DateCalculationFragment.keyboardHidden = true;
            fragment.intervalEdit.setCursorVisible(true);
        }
    }
}
