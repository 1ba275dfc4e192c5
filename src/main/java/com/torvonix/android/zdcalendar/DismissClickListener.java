/*
 * Dialog button handler that only dismisses the dialog and leaves the calendar editor open,
 * whichever button was pressed.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final CalendarEditorActivity activity;

    DismissClickListener(CalendarEditorActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
