/*
 * Dialog button handler that only dismisses its dialog, whichever button was pressed, and leaves
 * the event editor open.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final EventEditorActivity activity;

    DismissDialogListener(EventEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
