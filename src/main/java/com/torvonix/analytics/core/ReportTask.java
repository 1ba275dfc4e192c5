package com.torvonix.analytics.core;

import android.content.Context;
import android.util.Log;

import com.torvonix.analytics.net.HttpSender;

import java.util.List;

/**
 * Sends the cached events to the event URL and the cached error reports to the report URL.
 * Analytics hands them on as (appId, appSecret) from init, or as given to reportEvent.
 */
public final class ReportTask implements Runnable {
    private final Context context;
    private final String eventUrl;
    private final String errorUrl;

    public ReportTask(Context context, String eventUrl, String errorUrl) {
        this.context = context;
        this.eventUrl = eventUrl;
        this.errorUrl = errorUrl;
    }

    @Override
    public final void run() {
        sendCached(context, "zda_agent_cached", eventUrl);
        sendCached(context, "zda_error_cached", errorUrl);
    }

    /**
     * Posts each record of the cache file in order. Records sent are removed; the first failure
     * stops, and it and the later ones stay cached for the next try.
     */
    public static void sendCached(Context context, String name, String url) {
        List<String> records = CacheWriteTask.read(context, name);
        int sent = 0;
        while (sent < records.size() && HttpSender.post(url, records.get(sent)).isSuccess()) {
            sent++;
        }
        if (Config.debug)
            Log.d("ZdaAgent", name + ": sent " + sent + " of " + records.size());
        if (sent > 0)
            CacheWriteTask.remove(context, name, sent);
    }
}
