package com.torvonix.analytics.core;

import android.content.Context;

import org.json.JSONObject;

/**
 * Appends an error record to a cache file, as CacheWriteTask does for events.
 */
public final class ErrorCacheTask implements Runnable {
    private final Context context;
    private final JSONObject record;
    private final String name;

    public ErrorCacheTask(Context context, JSONObject record, String name) {
        this.context = context;
        this.record = record;
        this.name = name;
    }

    @Override
    public final void run() {
        CacheWriteTask.append(context, name, record);
    }
}
