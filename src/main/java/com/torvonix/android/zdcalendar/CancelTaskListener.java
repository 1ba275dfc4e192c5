/*
 * When the settings dialog is cancelled, this stops SettingsActivity's task if one exists and has
 * not finished. It passes true so a running task may be interrupted.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class CancelTaskListener implements DialogInterface.OnCancelListener {
    final SettingsActivity activity;

    CancelTaskListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.task != null) {
            if (activity.task.getStatus() != AsyncTask.Status.FINISHED) {
                activity.task.cancel(true);
            }
        }
    }
}
