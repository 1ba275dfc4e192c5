package com.torvonix.android.zdcalendar.stats2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the statistics upload keeps between runs, such as the last report time "pkut" and the
 * network type "pknt", in a preferences file of their own. A missing number reads as 0.
 */
public final class StatParams {
    private SharedPreferences prefs;

    public StatParams(Context context) {
        this.prefs = context.getSharedPreferences("stat_params", Context.MODE_PRIVATE);
    }

    public final void put(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public final void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public final long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public final void clear() {
        prefs.edit().clear().commit();
    }
}
