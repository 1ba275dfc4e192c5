/*
 * Runs TimeZoneUtil.updateClockTimeZone in the background with the context given at construction;
 * it takes no input and returns no result.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.os.AsyncTask;

final class TimeZoneTask extends AsyncTask<Void, Void, Void> {
    final Context context;

    TimeZoneTask(Context context) {
        this.context = context;
    }

    @Override
    protected final Void doInBackground(Void... p) {
        TimeZoneUtil.updateClockTimeZone(context);
        return null;
    }
}
