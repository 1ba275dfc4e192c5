/*
 * Turns a click into a switch from the fragment's festival popup to its date picker dialog.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

final class DismissClickListener
    implements android.view.View.OnClickListener
{
    final MonthlyCalendarFragment fragment;

    DismissClickListener(MonthlyCalendarFragment monthlyCalendarFragment)
    {
        fragment = monthlyCalendarFragment;
    }

    @Override
    public final void onClick(View view)
    {
        // The popup is dismissed before the date picker opens.
        fragment.festivalPopup.dismiss();
        fragment.showDatePicker();
    }
}
