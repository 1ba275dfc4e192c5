/*
 * Loads the current user profile off the main thread. Only when the profile has a non-empty
 * session id does it store the profile on UserCentreFragment, refresh the shown user info and send
 * the account-changed broadcast with code 2.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.torvonix.android.zdclock.f.UserProfile;

final class LoadUserTask extends AsyncTask {
    final UserCentreFragment fragment;

    LoadUserTask(UserCentreFragment usercentredialog) {
        fragment = usercentredialog;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        return fragment.userManager.getCurrent();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        UserProfile profile = (UserProfile)obj;
        // A profile with an empty session id leaves the fragment's existing userInfo untouched.
        if (!TextUtils.isEmpty(profile.getSessionId())) {
            fragment.userInfo = profile;
            fragment.refreshUserInfo();
            fragment.sendAccountChangedBroadcast(2);
        }
    }
}
