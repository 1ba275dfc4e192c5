/*
 * Limits the interval field to 4 characters by restoring the previous text whenever an edit would
 * exceed that length.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.text.Editable;
import android.text.TextWatcher;

import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendarinter.R;

final class IntervalTextWatcher implements TextWatcher {
    private CharSequence savedText;

    final DateCalculationFragment owner;

    IntervalTextWatcher(DateCalculationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Length after the edit. For example, "1234" plus one typed digit gives 4 + 1 - 0 = 5, so
        // the old text is saved and a toast is shown.
        int newLength = s.length() + after - count;
        if (newLength > 4) {
            savedText = s.toString();
            ViewUtils.showToast(owner.getActivity().getApplicationContext(), owner.getString(R.string.interval_out_of_bound));
        } else {
            savedText = null;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (savedText != null) {
            // The restore fires the watcher again. That pass computes 5 + 4 - 5 = 4, which is
            // within the limit, so savedText becomes null and no further replace happens.
            s.replace(0, s.length(), savedText);
        }
    }
}
