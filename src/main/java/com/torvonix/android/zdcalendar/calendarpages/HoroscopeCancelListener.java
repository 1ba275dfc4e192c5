/*
 * Negative button of the reminder dialog. It cancels the dialog and leaves the notification
 * setting as it was.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.content.DialogInterface;

final class HoroscopeCancelListener implements DialogInterface.OnClickListener {
    final ConstellationFragment fragment;

    HoroscopeCancelListener(ConstellationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
