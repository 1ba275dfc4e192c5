/*
 * Ends a running sync when the SYNC_EVENTS broadcast arrives. It resets the fragment's sync state
 * and cancels the pending timeout runnable, then calls syncAndRefresh with true for result 1 or
 * false for result 0.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class SyncResultReceiver extends BroadcastReceiver {
    final UserCentreFragment fragment;

    SyncResultReceiver(UserCentreFragment usercentredialog) {
        fragment = usercentredialog;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!TextUtils.equals(intent.getAction(),
                "com.torvonix.android.zdcalendar.action.SYNC_EVENTS"))
                return;
        // Broadcasts that arrive when no sync is running, for example after the timeout has
        // already fired, are dropped.
        if (!fragment.syncing) {
            return;
        }
        // A missing extra gives -1. Like any value other than 0 or 1, it resets the state but
        // never calls syncAndRefresh.
        int i = intent.getIntExtra("syncResult", -1);
        fragment.syncing = false;
        fragment.syncStarted = false;
        fragment.hideProgress();
        fragment.showLastSyncInfo();
        // Removing the timeout stops SyncResetRunnable from resetting the same sync a second time.
        fragment.handler.removeCallbacks(fragment.syncTimeout);
        if (i == 1)
            fragment.syncAndRefresh(true);
        else
        if (i == 0) {
            fragment.syncAndRefresh(false);
            return;
        }
    }
}
