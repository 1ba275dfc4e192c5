/*
 * Click handler that hides the editor's panel unless panelIndex is 0, in which case the click does
 * nothing.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

final class EventEditorClickListener implements View.OnClickListener {
    final EventEditorActivity activity;

    EventEditorClickListener(EventEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.panelIndex != 0) activity.hidePanel();
    }
}
