/*
 * Finish button of DatePickerDialog. It syncs the wheel value and passes a fresh copy, with the
 * current lunar flag, to the callback, so the receiver's calendar is separate from the dialog's
 * selectedDate. With no callback the tap does nothing, and this class does not dismiss the dialog.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.view.View;

import com.torvonix.common.util.ChineseCalendar;

final class DialogConfirmListener implements View.OnClickListener {

    final DatePickerDialog owner;

    DialogConfirmListener(DatePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.callback != null) {
            ChineseCalendar d = owner.applyDialogLayout();
            d = new ChineseCalendar(d.getTime());
            owner.callback.onDateSet(d, owner.lunar);
        }
    }

}
