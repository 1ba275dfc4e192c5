/*
 * Dialog handler that saves the edited event through the editor's saveEvent, whichever button of
 * the dialog was pressed.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class EventEditorConfirmListener implements DialogInterface.OnClickListener {
    final EventEditorActivity activity;

    EventEditorConfirmListener(EventEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.saveEvent();
    }
}
