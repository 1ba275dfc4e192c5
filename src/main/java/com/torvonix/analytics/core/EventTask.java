/*
 * Captures the arguments of one event call so that Analytics.saveEvent runs later on whichever
 * thread executes this Runnable. The Analytics instance is looked up when run executes, not when
 * the task is built.
 */
package com.torvonix.analytics.core;

import android.content.Context;

import com.torvonix.analytics.Analytics;

import java.util.Map;

/**
 * Builds and sends or caches one event on the agent's thread.
 */
public final class EventTask implements Runnable {
    private final Context context;
    private final String event;
    /**
     * Holds the caller's Map reference as given; its entries are read only when run executes.
     */
    @SuppressWarnings("rawtypes")
    private final Map params;
    private final int acc;
    private final String url;
    private final int type;

    @SuppressWarnings("rawtypes")
    public EventTask(Context context, String event, Map params, int acc, String url, int type) {
        this.context = context;
        this.event = event;
        this.params = params;
        this.acc = acc;
        this.url = url;
        this.type = type;
    }

    @Override
    public final void run() {
        Analytics.saveEvent(Analytics.getInstance(), context, event, params, acc, url, type);
    }
}
