/*
 * Dialog button handler that creates a shortcut through CalendarUtils for the main activity and
 * then dismisses the dialog.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.util.CalendarUtils;

final class OpenSettingsDialogListener implements DialogInterface.OnClickListener {
    final ZDCalendarActivity activity;

    OpenSettingsDialogListener(ZDCalendarActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        CalendarUtils.createShortcut(activity);
        dialog.dismiss();
    }
}
