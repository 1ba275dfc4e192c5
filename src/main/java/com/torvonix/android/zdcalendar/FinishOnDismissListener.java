/*
 * Finishes the main calendar activity whenever the dialog this listener is attached to is
 * dismissed, however the dismissal came about.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final ZDCalendarActivity activity;

    FinishOnDismissListener(ZDCalendarActivity activity) {
        this.activity = activity;
    }

    public final void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
