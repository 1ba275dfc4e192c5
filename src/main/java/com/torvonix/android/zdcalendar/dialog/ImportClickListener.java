/*
 * Routes taps on the import rows of BirthdayImportFragment to its Renren or Facebook import
 * method, after hiding the soft keyboard.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendarinter.R;

final class ImportClickListener implements View.OnClickListener {
    final BirthdayImportFragment fragment;

    ImportClickListener(BirthdayImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard first, before any authorization screen or dialog opens.
        CalendarUtils.hideSoftKeyboard(fragment.getActivity(), v);

        switch (v.getId()) {
        // Any other view id only hides the keyboard.
        case R.id.import_renren:
            fragment.importFromRenren();
            break;
        case R.id.import_facebook:
            fragment.importFromFacebook();
            break;
        }
    }
}
