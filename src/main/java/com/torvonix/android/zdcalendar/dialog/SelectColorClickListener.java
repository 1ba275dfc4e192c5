/*
 * Hides the soft keyboard for the clicked view, then opens the color picker of the
 * CalendarEditorFragment it was built with.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.util.CalendarUtils;

/**
 * Save button handler. The soft keyboard is dismissed before save() runs.
 */
final class SelectColorClickListener implements android.view.View.OnClickListener {
    /**
     * The fragment whose activity the keyboard is hidden in and whose picker is opened; held for
     * the listener's whole life.
     */
    final CalendarEditorFragment dialog;

    SelectColorClickListener(CalendarEditorFragment calendarEDialog) {
        dialog = calendarEDialog;
    }

    @Override
    public final void onClick(final View v) {
        CalendarUtils.hideSoftKeyboard(dialog.getActivity(), v);
        dialog.showColorSelectDialog();
    }
}
