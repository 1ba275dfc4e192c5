package com.torvonix.android.zdcalendar.calendarpages;

import android.view.View;

import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;

final class OpenDatePickerListener implements View.OnClickListener {
    final AlmanacFragment fragment;

    OpenDatePickerListener(AlmanacFragment paramAlmanacFragment) {
        fragment = paramAlmanacFragment;
    }

    @Override
    public final void onClick(View paramView) {
        // The dialog is built on the first click and reused after that. Its options, including the
        // starting date, are set only then.
        if (fragment.handler == null) {
            DatePickerOptions localDatePickerOptions = new DatePickerOptions();
            localDatePickerOptions.listener = new DatePickListener() {
                @Override
                public final void onDateSet(ChineseCalendar paramAnonymousChineseCalendar, boolean paramAnonymousBoolean) {
                    // The picker's lunar flag is kept in ready, which also seeds the picker's
                    // lunarMode below.
                    fragment.ready = paramAnonymousBoolean;
                    fragment.setDate(paramAnonymousChineseCalendar);
                    fragment.handler.dismiss();
                }
            };
            // The picker only offers years 2010 to 2018.
            localDatePickerOptions.minYear = 2010;
            localDatePickerOptions.maxYear = 2018;
            localDatePickerOptions.date = fragment.currentDate;
            localDatePickerOptions.lunarMode = fragment.ready;
            localDatePickerOptions.title = fragment.getString(R.string.set_date);
            fragment.handler = new DatePickerDialog(fragment.getActivity(), localDatePickerOptions);
        }

        fragment.handler.show();
    }
}
