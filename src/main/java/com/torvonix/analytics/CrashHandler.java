/*
 * Uncaught-exception handler that first queues a crash report through Analytics.reportException,
 * then passes the same thread and throwable to the handler saved in
 * Analytics.defaultExceptionHandler.
 */
package com.torvonix.analytics;

import android.content.Context;

/**
 * 崩溃异常处理类, 捕获未能catch的异常并上报
 * 
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    final StartupTask tracker;
    private final String url;

    CrashHandler(StartupTask tracker, Context context, String url) {
        this.tracker = tracker;
        this.context = context;
        this.url = url;
    }

    /**
     * reportException only queues cache writes on the handler thread, so they may still be pending
     * when the saved handler runs.
     */
    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {

        // 报告捕获的异常
        Analytics.reportException(context, ex);
        // 调用SDK捕获前的默认Handler
        Analytics.defaultExceptionHandler.uncaughtException(thread, ex);
    }

}
