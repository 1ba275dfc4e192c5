/*
 * Opens the base-date picker for DateCalculationFragment. It hides the soft keyboard when the
 * shared keyboardHidden flag is set and creates the DatePickerDialog once with a
 * DatePickerResultListener. Before each show, it loads the fragment's current baseDate and
 * lunarMode into the dialog.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class DatePickerClickListener implements View.OnClickListener {
    final DateCalculationFragment fragment;

    DatePickerClickListener(DateCalculationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Same keyboard rule as the fragment's other listeners: hide once, clear the flag and hide
        // the field's cursor.
        if (DateCalculationFragment.keyboardHidden) {
            final IBinder windowToken = this.fragment.getActivity().findViewById(android.R.id.content).getWindowToken();
            final InputMethodManager imm = (InputMethodManager) fragment.getActivity().getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            DateCalculationFragment.keyboardHidden = false;
            fragment.intervalEdit.setCursorVisible(false);
        }

        // Only the listener is set on these options; every other setting keeps the
        // DatePickerOptions defaults.
        if (fragment.datePickerDialog == null) {
            final DatePickerOptions options = new DatePickerOptions();
            options.listener = new DatePickerResultListener(this);

            fragment.datePickerDialog = new DatePickerDialog(fragment.getActivity(), options);
        }
        // Reloaded on every open, because the dialog is reused across clicks and baseDate may have
        // changed since it was built.
        fragment.datePickerDialog.setDate(fragment.baseDate, fragment.lunarMode);
        fragment.datePickerDialog.show();
    }
}
