/*
 * Launches the main activity against a local server, then runs ReportTask twice. The first run is
 * waited on until StatParams holds a nonzero pkut, and the second is given 300 ms. The server must
 * then hold exactly one report, carrying the install's uuid, country CN and channel official.
 */
package com.torvonix.android.zdcalendar.stats2;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.torvonix.android.zdcalendar.ZDCalendarActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * The usage report the launcher schedules: the first run of the day sends the install's id,
 * country and channel to the statistics server; later runs that day send nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UsageStatsTest {

    @Test
    public void reportsOnceADay() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Robolectric.buildActivity(ZDCalendarActivity.class).setup();
            StatParams params = new StatParams(app);
            new ReportTask().run();
            // The loop ends once pkut is nonzero, or after 200 waits of 50 ms, about 10 s.
            for (int i = 0; i < 200 && params.getLong("pkut") == 0; i++) {
                Thread.sleep(50);
            }
            new ReportTask().run();
            // Gives a second send time to reach the server, so a count of one shows that the
            // second run sent nothing.
            Thread.sleep(300);

            assertEquals(1, server.usageStats.reports.size());
            Map<String, String> report = server.usageStats.reports.get(0);
            assertEquals(FeedbackHelper.getUuid(app), report.get("uuid"));
            assertEquals("CN", report.get("c"));
            assertEquals("official", report.get("ch"));
        } finally {
            server.stop();
        }
    }
}
