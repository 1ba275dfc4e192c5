package com.torvonix.analytics.core;

import android.content.Context;

import com.torvonix.analytics.Analytics;

/**
 * Refreshes the stored online config from its URL on the agent's thread.
 */
public final class CacheFlushTask implements Runnable {
    private final Context context;
    private final String url;

    public CacheFlushTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public final void run() {
        Analytics.updateOnlineConfig(context, url);
    }
}
