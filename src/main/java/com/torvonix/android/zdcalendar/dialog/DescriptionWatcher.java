/*
 * Copies the description field's text into the edited calendar on every change.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.text.Editable;
import android.text.TextWatcher;

final class DescriptionWatcher implements TextWatcher {
    final CalendarEditorFragment dialog;

    DescriptionWatcher(CalendarEditorFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The text is trimmed, so "  gym  " is stored as "gym" and spaces alone become an empty
        // string; a null Editable stores null.
        dialog.calendar.description = s == null ? null : s.toString().trim();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
    }
}
