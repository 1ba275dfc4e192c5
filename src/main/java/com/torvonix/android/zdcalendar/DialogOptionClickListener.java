/*
 * Applies the first-day-of-week choice from a dialog. It updates the widgets, the settings label
 * and the stored preference, then closes the dialog.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.settings.GlobalPrefs;

final class DialogOptionClickListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    DialogOptionClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

	@Override
    public final void onClick(DialogInterface dialog, int which) {
        int firstDayOfWeek;
        // Only two values can result. Option 0 gives 2, and option 1 or any later index gives 1.
        switch (which) {
        case 0:
            firstDayOfWeek = 2;
            break;

        default:
            firstDayOfWeek = 1;
            break;
        }
        SettingsActivity.requestWidgetRefresh(activity);
        SettingsActivity.showFirstDayOfWeek(activity, firstDayOfWeek);
        GlobalPrefs.setFirstDayOfWeek(activity, firstDayOfWeek);
        dialog.dismiss();
    }
}
