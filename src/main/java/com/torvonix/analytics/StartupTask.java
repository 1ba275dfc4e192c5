package com.torvonix.analytics;

import android.content.Context;

import com.torvonix.analytics.core.ReportTask;

/**
 * Runs once the app has started: installs the CrashHandler that caches uncaught exceptions, then
 * sends the error reports cached by earlier runs to the report URL.
 */
final class StartupTask implements Runnable {
    private final Context context;
    private final String url;

    StartupTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public final void run() {
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, context, url));
        }
        ReportTask.sendCached(context, "zda_error_cached", url);
    }
}
