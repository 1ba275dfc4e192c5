/*
 * Copies the title field's text into the edited calendar's name on every change.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.text.Editable;
import android.text.TextWatcher;

final class TitleWatcher implements TextWatcher {
    final CalendarEditorFragment dialog;

    TitleWatcher(CalendarEditorFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The text is trimmed, so "  Work  " becomes "Work" and blank input an empty string; a
        // null Editable stores null.
        dialog.calendar.name = s == null ? null : s.toString().trim();
    }

    @Override
    public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                        int arg3) {
    }

    @Override
    public final void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                    int arg3) {
    }

}
