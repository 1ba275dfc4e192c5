/*
 * Background tap handler for DateCalculationFragment that only dismisses the soft keyboard. It
 * acts when keyboardHidden is true, meaning the interval field was last focused or clicked. It
 * then clears that flag and hides the field's cursor, so further background taps do nothing until
 * the field is used again.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardListener implements View.OnClickListener {
    final DateCalculationFragment fragment;

    HideKeyboardListener(DateCalculationFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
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
