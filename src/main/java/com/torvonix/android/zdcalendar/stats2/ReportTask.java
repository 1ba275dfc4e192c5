/*
 * Timer job that uploads stats through StatScheduler's reporter when a network is up, then calls
 * StatsReporter.reportLivenessOnce.
 */
package com.torvonix.android.zdcalendar.stats2;

import com.torvonix.android.zdcalendar.stats.StatsReporter;

import java.util.TimerTask;

final class ReportTask extends TimerTask {
    @Override
    public final void run() {
        StatScheduler.reporter.uploadIfConnected();
        StatsReporter.reportLivenessOnce();
    }
}
