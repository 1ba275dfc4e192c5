package com.torvonix.android.zdcalendar.stats2;

/**
 * What StatReporter asks of the app: whether a report is due, the query it sends, and the mark
 * left after the server took it.
 */
public interface StatCallback {
    boolean shouldReport();

    String buildParams();

    void markReported();
}
