/*
 * Dialog button handler for the main calendar screen that only dismisses the dialog, whichever
 * button was pressed.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class DismissDialogListener3 implements DialogInterface.OnClickListener {
    final ZDCalendarActivity activity;

    DismissDialogListener3(ZDCalendarActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
