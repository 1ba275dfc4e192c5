/*
 * Submit handler of RetrievePasswordActivity. It hides the soft keyboard and starts the retrieval
 * task with the email field's text.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

import com.torvonix.android.zdcalendar.util.CalendarUtils;

final class RetrievePasswordClickListener implements View.OnClickListener {
    final RetrievePasswordActivity activity;

    RetrievePasswordClickListener(RetrievePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CalendarUtils.hideSoftKeyboard(activity, activity.findViewById(v.getId()));
        // The text is passed as typed, with no trimming or checks here.
        RetrievePasswordActivity.startRetrieveTask(activity, activity.emailInput.getText().toString());
    }
}
