/*
 * Dialog button handler that cancels the dialog; cancel rather than dismiss is used so any cancel
 * listener on that dialog also runs.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {
    final GuideController dialog;

    CancelDialogListener2(GuideController controller) {
        this.dialog = controller;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
