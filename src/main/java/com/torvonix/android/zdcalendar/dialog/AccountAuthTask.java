/*
 * Runs an account register or login request for RegisterOrLoginDialog off the UI thread and
 * reports the result back through that dialog. onPreExecute marks the dialog as logging in and
 * shows a progress toast. doInBackground calls the dialog's accountLogic and turns the outcome
 * into an integer code. onPostExecute clears the logging-in flag and shows a toast for the code;
 * on 200 it also starts CalendarSyncService and tells the dialog that account info changed. The
 * dialog's registerMode flag is read in all three phases to pick the register or login branch.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Intent;
import android.os.AsyncTask;

import com.torvonix.android.zdcalendar.service.CalendarSyncService;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.prefs.SettingsStore;
import com.torvonix.android.zdclock.logic.impl.errors.AccountException;
import com.torvonix.android.zdclock.f.UserProfile;

final class AccountAuthTask extends AsyncTask {

    private String email;
    private String password;
    final RegisterOrLoginDialog fragment;

    public AccountAuthTask(RegisterOrLoginDialog fragment, String email, String password) {
        this.fragment = fragment;
        this.email = email;
        this.password = password;
    }

    /**
     * Returns 200 when the accountLogic call finishes without an AccountException, and otherwise
     * the exception's error code.
     */
    private Integer authenticate() {
        long startTime = System.currentTimeMillis();
        int resultCode = 200;
        try {
            if (this.fragment.registerMode) {
                UserProfile profile = new UserProfile();
                profile.setAccount(this.email);
                profile.setRegion(this.password);
                this.fragment.accountLogic.saveClock(profile);
            } else {
                this.fragment.accountLogic.createClock(this.email, this.password);
            }
        } catch (AccountException e) {
            resultCode = e.getErrorCode();
        }

        // Wait at least one second when the request returned quickly
        if (System.currentTimeMillis() - startTime <= 1000L) {
            try {
                // Sleeps a full second rather than the remainder, so a call that returns after 300
                // ms finishes at about 1300 ms, and one that takes exactly 1000 ms finishes at
                // about 2000 ms.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // An interrupt only cuts the wait short; the result code is still returned.
                e.printStackTrace();
            }
        }

        return Integer.valueOf(resultCode);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.authenticate();
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        // getActivity() is null once the fragment is detached, so the dialog's UI is left alone
        // then.
        if (this.fragment.getActivity() != null) {
            this.fragment.setLoggingIn(false);
        }
    }

    @Override
    protected final void onPostExecute(Object resultObject) {
        // The cast holds because doInBackground returns the Integer built by authenticate.
        Integer result = (Integer)resultObject;
        if (this.fragment.getActivity() != null) {
            this.fragment.setLoggingIn(false);
            if (result.intValue() == 200) {
                if (!this.fragment.registerMode) {
                    this.fragment.showToast(R.string.login_success_and_unlocked);
                } else {
                    this.fragment.showToast(R.string.register_success_and_unlocked);
                    // Only a successful registration resets the stored all-clock sync count to 0,
                    // and it does so before the sync service is started.
                    SettingsStore.getInstance(this.fragment.getActivity()).setLastSyncAllClockCount(0);
                    StatsReporter.logEvent("注册流程", "邮箱注册成功", "日历背景引导");
                }

                // Login and registration both start CalendarSyncService on success, before
                // notifyAccountInfoChanged.
                Intent syncIntent = new Intent(this.fragment.getActivity(), CalendarSyncService.class);
                this.fragment.getActivity().startService(syncIntent);
                this.fragment.notifyAccountInfoChanged();
            } else {
                // 611 and 613 are AccountException error codes with their own messages.
                switch (result.intValue()) {
                    case 611:
                        this.fragment.showToast(R.string.email_pwd_error);
                        break;
                    case 613:
                        this.fragment.showToast(R.string.email_registed);
                        break;
                    default:
                        // -3, -2 and -1 map to password, email and network messages; any other
                        // code gets no toast, only the cleared logging-in state.
                        switch (result.intValue()) {
                            case -3:
                                this.fragment.showToast(R.string.input_correct_pwd);
                                break;
                            case -2:
                                this.fragment.showToast(R.string.input_correct_email);
                                break;
                            case -1:
                                this.fragment.showToast(R.string.network_fail);
                                break;
                        }
                }
            }
        }

    }

    @Override
    protected final void onPreExecute() {
        // This runs on the UI thread before doInBackground, so the loading state is set before the
        // request starts.
        this.fragment.setLoggingIn(true);
        if (this.fragment.registerMode) {
            this.fragment.showToast(R.string.registering);
        } else {
            this.fragment.showToast(R.string.logining);
        }

    }
}
