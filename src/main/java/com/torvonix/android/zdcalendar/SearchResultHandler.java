/*
 * Receiving end of the search delay: each message SearchTextWatcher posts carries the typed text,
 * which is passed to startSearch on the thread that created this handler.
 */
package com.torvonix.android.zdcalendar;

import android.os.Handler;
import android.os.Message;

final class SearchResultHandler extends Handler {
    final CitySearchActivity activity;

    SearchResultHandler(CitySearchActivity activity) {
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        CitySearchActivity.startSearch(activity, msg.obj.toString());
    }
}
