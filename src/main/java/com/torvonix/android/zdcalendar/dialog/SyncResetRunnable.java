package com.torvonix.android.zdcalendar.dialog;

final class SyncResetRunnable implements Runnable {
    final UserCentreFragment fragment;

    SyncResetRunnable(UserCentreFragment usercentredialog) {
        fragment = usercentredialog;
    }

    @Override
    public final void run() {
        // Acts only while a sync is still marked running. It runs the same reset steps as
        // SyncResultReceiver and ends with a false result.
        if (fragment.syncing) {
            UserCentreFragment.access$3500(fragment);
            fragment.syncStarted = false;
            UserCentreFragment.access$3600(fragment);
            UserCentreFragment.access$3900(fragment);
            UserCentreFragment.access$3400(fragment, false);
        }
    }
}
