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
     * Only this callback reacts to typing. It refreshes the hint and recomputes the save button on
     * every title edit.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        EventEditorActivity.showHint(activity, "标题", activity.showRecurrenceHint);
        EventEditorActivity.updateSaveButton(activity);
    }
}
