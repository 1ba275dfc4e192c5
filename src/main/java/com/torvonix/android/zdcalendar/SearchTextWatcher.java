/*
 * Delays city searches while the user types. Each edit cancels the pending search message and
 * posts a new one 400 ms later, so a search runs only once typing pauses.
 */
package com.torvonix.android.zdcalendar;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final CitySearchActivity activity;
    final Handler handler;

    SearchTextWatcher(CitySearchActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public final void afterTextChanged(Editable s) {
        // obtainMessage() leaves what at 0, so this removes the search posted before. Typing "abc"
        // quickly therefore sends one search, for "abc".
        handler.removeMessages(0);
        Message msg = handler.obtainMessage();
        msg.obj = s == null ? "" : s.toString();
        handler.sendMessageDelayed(msg, 400);
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
