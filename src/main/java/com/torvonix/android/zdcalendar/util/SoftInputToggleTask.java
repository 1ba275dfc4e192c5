/*
 * Timer task that toggles the soft keyboard through the held context's InputMethodManager on the
 * timer's thread; CalendarUtils.scheduleSoftInputToggle schedules it after 500 ms.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class SoftInputToggleTask extends TimerTask {
    final Context context;

    SoftInputToggleTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
