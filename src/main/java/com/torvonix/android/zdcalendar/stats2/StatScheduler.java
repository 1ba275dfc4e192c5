/*
 * Starts a single Timer that runs ReportTask 10 seconds after start and then every four hours
 * (14,400,000 ms), and keeps the reporter that ReportTask uses.
 */
package com.torvonix.android.zdcalendar.stats2;

import java.util.Timer;

public final class StatScheduler {
    private static Timer timer;
    static StatReporter reporter;

    public static void start(StatReporter mStatReporter) {
        // Once both are set, later calls change nothing, even when given another reporter.
        if (timer == null || reporter == null) {
            reporter = mStatReporter;
            timer = new Timer();
            timer.schedule(new ReportTask(), 10000L, 14400000L);
        }
    }
}
