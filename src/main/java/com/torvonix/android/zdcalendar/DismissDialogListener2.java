/*
 * Dialog button handler used by AboutActivity that only dismisses the dialog, whichever button was
 * pressed.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final AboutActivity activity;

    DismissDialogListener2(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
