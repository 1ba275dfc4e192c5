package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.CoverListener;

final class EventEditorToggleListener implements CoverListener {
    final EventEditorActivity activity;

    EventEditorToggleListener(EventEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCoverChanged(boolean listMode) {
        // Editing is enabled only while the cover is out of list mode. The recurrence UI also
        // receives the mode.
        EventEditorActivity.setEditingEnabled(activity, !listMode);
        EventEditorActivity.updateRecurrenceUi(activity, listMode);
    }
}
