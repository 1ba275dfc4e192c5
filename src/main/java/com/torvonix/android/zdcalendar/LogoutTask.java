package com.torvonix.android.zdcalendar;

import android.os.AsyncTask;

/**
 * Ends the account's server session after the local logout. The profile read when the screen
 * opened still holds the session id, which the account service posts to its logout endpoint.
 */
final class LogoutTask extends AsyncTask {
    final UserInfoActivity activity;

    LogoutTask(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        activity.userLogic.deleteClock(activity.userInfo);
        return null;
    }
}
