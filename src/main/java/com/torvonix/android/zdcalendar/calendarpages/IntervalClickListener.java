/*
 * Marks the interval field as being edited. It shows the field's cursor and sets keyboardHidden,
 * so the next tap on another control hides the keyboard.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.view.View;

final class IntervalClickListener implements View.OnClickListener {
    final DateCalculationFragment fragment;

    IntervalClickListener(DateCalculationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.intervalEdit.setCursorVisible(true);
        DateCalculationFragment.keyboardHidden = true;
    }
}
