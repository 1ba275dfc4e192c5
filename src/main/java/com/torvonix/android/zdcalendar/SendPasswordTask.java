/*
 * Runs the password-retrieval request for one email off the UI thread. The activity is marked busy
 * before the request and idle after it. The integer result code is then turned into a message in
 * RetrievePasswordActivity.
 */
package com.torvonix.android.zdcalendar;

import android.os.AsyncTask;
import android.view.View;

import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;

final class SendPasswordTask extends AsyncTask {
    final RetrievePasswordActivity activity;
    final String email;

    SendPasswordTask(RetrievePasswordActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The logic call returns the result code, which onPostExecute casts to Integer.
        return LogicFactory.getReminderLogic(activity).getCountByName(email);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer ret = (Integer) result;
        RetrievePasswordActivity.setIdle(activity, true);
        // Codes map to messages: -2 invalid email, 200 sent, 612 not registered, 630 sent too
        // often, -1 network error. Any other code shows nothing.
        switch (ret) {
            case -2:
                activity.showMessage(activity, R.string.input_correct_email);
                break;
            case 200:
                // On success the tip view becomes visible and the email field's cursor is hidden.
                activity.findViewById(R.id.get_pwd_tip).setVisibility(View.VISIBLE);
                activity.showMessage(activity, R.string.send_email_success);
                activity.emailInput.setCursorVisible(false);
                break;
            case 612:
                activity.showMessage(activity, R.string.email_not_registered);
                break;
            case 630:
                activity.showMessage(activity, R.string.send_email_over_times);
                break;
            case -1:
                activity.showMessage(activity, R.string.network_error);
                break;
        }
    }

    @Override
    protected final void onPreExecute() {
        RetrievePasswordActivity.setIdle(activity, false);
    }
}
