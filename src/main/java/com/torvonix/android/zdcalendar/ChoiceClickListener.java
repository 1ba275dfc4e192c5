/*
 * Saves the holiday region picked in a single-choice dialog, then shows it in SettingsActivity.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.settings.GlobalPrefs;

final class ChoiceClickListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    final String[] names;
    final String[] labels;

    ChoiceClickListener(SettingsActivity activity, String[] names, String[] labels) {
        this.activity = activity;
        this.names = names;
        this.labels = labels;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The last option stores its name, and every other option stores its label. With three
        // options, which 2 stores names[2] and which 0 stores labels[0]. The display always uses
        // names[which].
        if (which == names.length - 1) {
            GlobalPrefs.setHolidayRegion(activity, names[which]);
        } else {
            GlobalPrefs.setHolidayRegion(activity, labels[which]);
        }
        SettingsActivity.showHolidayGroup(activity, names[which]);
    }
}
