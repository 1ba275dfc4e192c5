/*
 * Timeout action for a sync. If the fragment still reports syncing, it clears both sync flags,
 * hides the progress, shows the last sync info and calls syncAndRefresh(false), just as result
 * code 0 does.
 */
package com.torvonix.android.zdcalendar.dialog;

final class SyncResetRunnable implements Runnable {
    final UserCentreFragment fragment;

    SyncResetRunnable(UserCentreFragment usercentredialog) {
        fragment = usercentredialog;
    }

    @Override
    public final void run() {
        if (fragment.syncing) {
            fragment.syncing = false;
            fragment.syncStarted = false;
            fragment.hideProgress();
            fragment.showLastSyncInfo();
            fragment.syncAndRefresh(false);
        }
    }
}
