/*
 * Copies each checkbox toggle of a multi-choice dialog into the checked array it was given.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class ChoiceCheckListener implements DialogInterface.OnMultiChoiceClickListener {
    final SettingsActivity activity;
    final boolean[] checked;

    ChoiceCheckListener(SettingsActivity activity, boolean[] checked) {
        this.activity = activity;
        this.checked = checked;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the option position and indexes the array directly, so the array needs one slot
        // per option.
        checked[which] = isChecked;
    }
}
