/*
 * Handles taps in the register-or-login fragment. A tap on the login area hides the keyboard,
 * reads the trimmed account and the raw password, and runs an AccountAuthTask with them. A tap on
 * the show/hide button flips password visibility. Both are ignored while the fragment's loggingIn
 * flag is set.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.torvonix.android.zdcalendar.settings.AppConstants;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendarinter.R;

final class ActionClickListener implements View.OnClickListener {

    final RegisterOrLoginDialog fragment;

    ActionClickListener(RegisterOrLoginDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        final String STAT_MODULE = "日历背景引导";
        if (!fragment.loggingIn) {
            switch (v.getId()) {
                case R.id.login_layout:
                    CalendarUtils.hideSoftKeyboard(fragment.getActivity(), fragment.passwordInput);
                    final String account = fragment.accountInput.getText().toString().trim();
                    final String password = fragment.passwordInput.getText().toString();
                    // The registration stat is logged only in register mode and only for an
                    // account containing '@'. The task starts either way.
                    if (account.contains("@") && fragment.registerMode) {
                        StatsReporter.logEvent("注册流程", "邮箱提交注册", STAT_MODULE);
                    }
                    AccountAuthTask task = new AccountAuthTask(fragment, account, password);
                    // executeOnExecutor exists from Honeycomb on and runs the task on the shared
                    // thread pool. Older platforms fall back to execute().
                    if (AppConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    } else {
                        task.execute(new String[0]);
                    }
                    break;
                case R.id.handle_pwd:
                    fragment.setPasswordVisible(!fragment.passwordVisible);
                    break;
            }
        }
    }
}
