/*
 * Handles an update query started from the settings screen. It closes the loading dialog and shows
 * the higher of the stored and reported version codes. It offers the update when the status is -2,
 * 0 or 1.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.app.Dialog;

import com.torvonix.android.common.update.DownloadListener2;
import com.torvonix.android.common.update.UpdateInfo2;

final class SettingsUpdateCallback implements DownloadListener2 {

    final SettingsActivity activity;
    final UpdateManager updateManager;
    final Dialog dialog;

    SettingsUpdateCallback(SettingsActivity activity, Dialog loadingDialog, UpdateManager um) {
        this.activity = activity;
        dialog = loadingDialog;
        updateManager = um;
    }

    @Override
    public final void onDownloaded(UpdateInfo2 info) {
        // The dialog is dismissed before the destroyed check, so it closes even when the activity
        // is going away.
        dialog.dismiss();
        Activity act = activity;
        if (activity.destroyed || act.isFinishing()) {
            return;
        }
        int latestVersion = UpdateManager.getLastCheckVersionCode(act);
        // For example, stored 12 and reported 15 shows 15. Stored -1 (never saved) and reported 10
        // shows 10.
        latestVersion = info.getVersionCode() > latestVersion ? info.getVersionCode() : latestVersion;
        SettingsActivity.showVersionInfo(activity, latestVersion);
        switch (info.getStatus()) {
            case -2:
            case 0:
            case 1:
                updateManager.checkUpdate(activity);
                break;

            default:
                break;
        }
    }

    @Override
    public final void onError() {
    }
}
