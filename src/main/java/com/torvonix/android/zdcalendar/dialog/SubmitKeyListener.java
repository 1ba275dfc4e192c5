/*
 * Starts the account request when Enter is released in the account or password field. It repeats
 * the login-area tap steps: hide the keyboard, read the trimmed account and the raw password, log
 * the email-registration stat in register mode, and run an AccountAuthTask. Unlike
 * ActionClickListener, it does not consult the fragment's loggingIn flag.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.os.AsyncTask;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.torvonix.android.zdcalendar.settings.AppConstants;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendarinter.R;

final class SubmitKeyListener implements View.OnKeyListener {

    final RegisterOrLoginDialog fragment;

    SubmitKeyListener(RegisterOrLoginDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        final String STAT_MODULE = "日历背景引导";
        // Only the key-up of Enter is handled, so one press starts one request. Every other key
        // returns false and reaches the field normally.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            switch (v.getId()) {
                case R.id.account:
                case R.id.password:

                    CalendarUtils.hideSoftKeyboard(fragment.getActivity(), fragment.passwordInput);
                    final String account = fragment.accountInput.getText().toString().trim();
                    final String password = fragment.passwordInput.getText().toString();
                    if (account.contains("@") && fragment.registerMode) {
                        StatsReporter.logEvent("注册流程", "邮箱提交注册", STAT_MODULE);
                    }
                    AccountAuthTask task = new AccountAuthTask(fragment, account, password);
                    // executeOnExecutor exists from Honeycomb on and uses the shared thread pool.
                    // Older platforms fall back to execute().
                    if (AppConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    } else {
                        task.execute(new String[0]);
                    }
                    // Returning true consumes the Enter key, so the field does not also act on it.
                    return true;
            }
        }
        return false;
    }
}
