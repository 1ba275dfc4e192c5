/*
 * Dialog button handler that closes the calendar editor by finishing it, whichever button was
 * pressed.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final CalendarEditorActivity activity;

    CancelDialogListener(CalendarEditorActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
