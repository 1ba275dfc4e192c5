/*
 * Opens the date picker for AlmanacFragment, building it on first click and storing it in
 * fragment.handler, then showing that same dialog on every later click. A picked date goes to
 * fragment.setDate and its mode to fragment.ready before the dialog is dismissed.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.view.View;

import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;

final class OpenDatePickerListener implements View.OnClickListener {
    final AlmanacFragment fragment;

    OpenDatePickerListener(AlmanacFragment almanacFragment) {
        fragment = almanacFragment;
    }

    @Override
    public final void onClick(View view) {
        // The start date, mode and title are read only when the dialog is built, so later clicks
        // keep that first setup; years are limited to 2010 to 2018.
        if (fragment.handler == null) {
            DatePickerOptions options = new DatePickerOptions();
            options.listener = new DatePickListener() {
                @Override
                public final void onDateSet(ChineseCalendar date, boolean lunarMode) {
                    // The picked mode is kept in ready, the same field that seeds the picker's
                    // lunarMode option.
                    fragment.ready = lunarMode;
                    fragment.setDate(date);
                    fragment.handler.dismiss();
                }
            };
            options.minYear = 2010;
            options.maxYear = 2018;
            options.date = fragment.currentDate;
            options.lunarMode = fragment.ready;
            options.title = fragment.getString(R.string.set_date);
            fragment.handler = new DatePickerDialog(fragment.getActivity(), options);
        }

        fragment.handler.show();
    }
}
