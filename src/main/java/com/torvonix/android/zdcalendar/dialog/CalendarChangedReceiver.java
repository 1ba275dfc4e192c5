/*
 * Receives calendar and event change broadcasts for ImportBirthdayDialogFragment and only raises
 * its dismissOnResume flag, so the dialog closes the next time the fragment resumes rather than at
 * once.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CalendarChangedReceiver extends BroadcastReceiver {
    final ImportBirthdayDialogFragment fragment;

    CalendarChangedReceiver(ImportBirthdayDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The dialog is dismissed once the fragment resumes.
        fragment.dismissOnResume = true;
    }
}
