/*
 * Opens the forward/backward choice dialog when the direction label of DateCalculationFragment is
 * tapped. It first hides the soft keyboard under the same keyboardHidden rule the fragment's other
 * listeners use. It then builds the SingleChoiceDialog once and stores it on the fragment, so
 * later taps reuse it. Item taps go to ChoiceItemClickListener, which updates the fragment's
 * backward flag and label.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torvonix.android.zdcalendar.adapter.SingleChoiceAdapter;
import com.torvonix.android.zdcalendar.dialog.SingleChoiceDialog;
import com.torvonix.android.zdcalendar.dialog.SingleChoiceParams;
import com.torvonix.android.zdcalendarinter.R;

final class ChoiceDialogClickListener implements View.OnClickListener {
    final DateCalculationFragment fragment;

    ChoiceDialogClickListener(DateCalculationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (DateCalculationFragment.keyboardHidden) {

            final IBinder windowToken = this.fragment.getActivity().findViewById(android.R.id.content).
                    getWindowToken();
            final InputMethodManager imm = (InputMethodManager) fragment.getActivity().getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            DateCalculationFragment.keyboardHidden = false;
            fragment.intervalEdit.setCursorVisible(false);
        }

        // Built lazily and kept. The adapter's initial selection comes from backward only at first
        // creation; after that, ChoiceItemClickListener moves the selection itself.
        if (fragment.choiceDialog == null) {
            SingleChoiceParams params = new SingleChoiceParams();
            params.title = fragment.getString(R.string.app_date_calculation);
            // operationLabels holds push_ahead at index 0 and push_back at index 1, so backward
            // true preselects index 0 and false preselects index 1.
            params.adapter = new SingleChoiceAdapter(fragment.getActivity(), fragment.operationLabels, fragment.backward ? 0 : 1);
            params.listener = new ChoiceItemClickListener(this, params);

            fragment.choiceDialog = new SingleChoiceDialog(fragment.getActivity(), params);
        }

        fragment.choiceDialog.show();
    }
}
