/*
 * Saves the checked festival groups in the background while a loading dialog shows. It then
 * displays the returned summary as the festival group label.
 */
package com.torvonix.android.zdcalendar;

import android.os.AsyncTask;

import java.util.List;

final class SettingsTask extends AsyncTask {
    final SettingsActivity activity;
    final boolean[] checked;
    final List list;
    final String[] names;
    final String name;

    SettingsTask(SettingsActivity activity, String name, List list,
            String[] names, boolean[] checked) {
        this.activity = activity;
        this.name = name;
        this.list = list;
        this.names = names;
        this.checked = checked;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // onPostExecute casts the result to String, so saveFestivalGroups must return a String or
        // null.
        return SettingsActivity.saveFestivalGroups(activity, list, names, checked);
    }
        
    @Override
    protected final void onPostExecute(Object new_summary) {
        // If the activity is destroyed or finishing, the dialog and label are left untouched.
        if (activity.destroyed || activity.isFinishing()) {
            return;
        }
        activity.loadingDialog.dismiss();
        SettingsActivity.showFestivalGroupLabel(activity, (String) new_summary);
    }

    @Override
    protected final void onPreExecute() {
        SettingsActivity.showLoadingDialog(activity);
    }
}
