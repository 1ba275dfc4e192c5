/*
 * Handles the result of a scheduled update check. It records the result and decides whether to
 * show the update dialog.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;

import com.torvonix.android.common.update.DownloadListener2;
import com.torvonix.android.common.update.UpdateInfo2;

final class UpdateResultCallback implements DownloadListener2 {

    final UpdateManager updateManager;
    final Activity activity;

    UpdateResultCallback(UpdateManager manager, Activity activity) {
        updateManager = manager;
        this.activity = activity;
    }

    @Override
    public final void onDownloaded(UpdateInfo2 info) {
        // Status 0 saves a successful check. Status 1 with a version newer than the last recorded
        // one saves the check and shows the dialog. Any other status saves an unsuccessful check.
        switch (info.getStatus())
        {
        case 0 :
            UpdateManager.saveUpdateInfo(updateManager, activity, true, false);
            break;

        case 1 :
            int lastCheckVersionCode = UpdateManager.getLastCheckVersionCode(activity);
            if (lastCheckVersionCode < info.getVersionCode()) {
                UpdateManager.saveUpdateInfo(updateManager, activity, true, false);
                updateManager.startUpdate(activity, true);
                break;
            }
            // For a version already recorded, the dialog returns only while fewer than 3 cancels
            // are stored, and nothing is saved on this path.
            int cancelTimes = UpdateManager.getCancelTimes(activity);
            if (cancelTimes < 3) {
                updateManager.startUpdate(activity, true);
            }
            break;

        default:
            UpdateManager.saveUpdateInfo(updateManager, activity, false, false);
            break;
        }
    }

    @Override
    public final void onError() {}
}
