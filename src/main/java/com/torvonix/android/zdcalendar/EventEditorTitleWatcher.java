package com.torvonix.android.zdcalendar;

import android.text.Editable;
import android.text.TextWatcher;

final class EventEditorTitleWatcher implements TextWatcher {
    final EventEditorActivity activity;

    EventEditorTitleWatcher(EventEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Only this callback reacts to typing. The first title edit is reported once; later edits
     * find the flag cleared.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        EventEditorActivity.reportAction(activity, "标题", activity.showRecurrenceHint);
        activity.showRecurrenceHint = false;
    }
}
