package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.CoverListener;

final class EventEditorToggleListener implements CoverListener {
    final EventEditorActivity activity;

    EventEditorToggleListener(EventEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCoverVisibilityChanged(boolean listMode) {
        // The title buttons show only while the cover is out of list mode. The title arrow turns
        // with the mode.
        EventEditorActivity.setTitleButtonsVisible(activity, !listMode);
        EventEditorActivity.rotateTitleArrow(activity, listMode);
    }
}
