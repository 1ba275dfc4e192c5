/*
 * Confirm handler of the festival-group dialog. It marks the multi-festival dialog as shown and
 * starts saving the groups with the names and checked flags it was given. It then asks the widgets
 * to refresh.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.settings.GlobalPrefs;

import java.util.List;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;
    final String name;
    final List list;
    final String[] names;
    final boolean[] checked;

    ConfirmClickListener(SettingsActivity activity, String name, List list,
            String[] names, boolean[] checked) {
        this.activity = activity;
        this.name = name;
        this.list = list;
        this.names = names;
        this.checked = checked;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The flag is written only the first time; later confirmations skip the write.
        if (!GlobalPrefs.isMultiFestDlgShowed(activity.getApplicationContext())) {
            GlobalPrefs.setMultiFestDlgShowed(activity.getApplicationContext());
        }
        // The same list, names and checked array given to the constructor are passed on unchanged.
        SettingsActivity.startSaveFestivalGroups(activity, name, list, names, checked);
        SettingsActivity.requestWidgetRefresh(activity);
    }
}
