/*
 * Dialog button handler that saves the edited calendar with saveCalendar(true);
 * ThirdPartyBindReceiver calls the same method with false.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class SaveConfirmListener implements DialogInterface.OnClickListener {
    final CalendarEditorActivity activity;

    SaveConfirmListener(CalendarEditorActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.saveCalendar(true);
    }
}
