/*
 * Dialog button handler that passes the stored activity and text to
 * CalendarUtils.sendFeedbackEmail and then dismisses the dialog.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.content.DialogInterface;

final class ActivityDialogClickListener implements DialogInterface.OnClickListener {
    final CrashHandler owner;

    final Activity activity;
    final String text;

    ActivityDialogClickListener(CrashHandler crashhandler, Activity activity, String text) {
        owner = crashhandler;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        CalendarUtils.sendFeedbackEmail(activity, text);
        // Dismissal comes after the send call, so the dialog closes once the email request has
        // been made.
        dialoginterface.dismiss();
    }
}
