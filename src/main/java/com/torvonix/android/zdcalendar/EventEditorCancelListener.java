/*
 * Dialog handler that abandons the edit: it sets RESULT_CANCELED, returning the launching intent
 * as the result data, and then closes the editor through finishEditor.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.content.DialogInterface;

final class EventEditorCancelListener implements DialogInterface.OnClickListener {
    final EventEditorActivity activity;

    EventEditorCancelListener(EventEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.setResult(Activity.RESULT_CANCELED, activity.getIntent());
        activity.finishEditor();
    }
}
