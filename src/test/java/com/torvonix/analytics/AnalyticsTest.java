/*
 * Checks that an event logged through Analytics is written to a cache file in the app's files
 * directory and stays there while reports fail, then reaches the server once a report succeeds.
 * Each test starts its own StandInServer and initializes Analytics with the stat and report base
 * URLs. The server's analytics status code decides whether posts fail. Analytics runs its work off
 * the test thread, so every step is followed by drain() before the file or the server is checked.
 */
package com.torvonix.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torvonix.analytics.core.ResultCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Events are cached in the app's files and sent to the report server; a failed post keeps them
 * cached for the next report.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * received() matches recorded bodies by this URL's host name, so the two must stay in step.
     */
    private static final String STAT = "http://stat.calendar-app.example/";
    private static final String REPORT = "http://report.calendar-app.example/";

    private StandInServer server;
    private Context context;

    @Before
    public void start() throws Exception {
        // A new server for each test keeps the status code and recorded bodies from carrying over.
        server = new StandInServer().start();
        context = RuntimeEnvironment.getApplication();
        Analytics.init(context, "official", "official", STAT, REPORT);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Waits until the analytics worker has run everything queued before, and what those tasks
     * queued in turn.
     */
    private void drain() throws Exception {
        // One round waits only for tasks queued before it, so a second round is needed to cover
        // tasks those queued behind the first callback.
        for (int round = 0; round < 2; round++) {
            final CountDownLatch done = new CountDownLatch(1);
            Analytics.reportAlive(context, STAT, new ResultCallback() {
                @Override
                public void onResult(boolean success) {
                    done.countDown();
                }
            });
            // Fails the test instead of hanging if the callback never arrives.
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void cachesEventsUntilAReportSucceeds() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", "month");
        Analytics.onEventWithLabel(context, "open_almanac", params, STAT, 1);
        drain();
        File cache = new File(context.getFilesDir(), "zda_agent_cached");
        assertTrue(cache.exists());

        // With 503 the report post fails, so the cache must survive and nothing may reach the
        // server.
        server.analytics.status = 503;
        Analytics.reportEvent(context, STAT, REPORT);
        drain();
        assertTrue(cache.exists());
        assertFalse(received("open_almanac"));

        server.analytics.status = 200;
        Analytics.reportEvent(context, STAT, REPORT);
        drain();
        // After a successful report the cache may be deleted or left empty; both pass.
        assertFalse(cache.exists() && cache.length() > 0);
        assertTrue(received("open_almanac"));
    }

    /**
     * True if any body sent to the stat host contains the event name as a substring.
     */
    private boolean received(String event) {
        for (String body : server.analytics.bodiesTo("stat.calendar-app.example")) {
            if (body.contains(event)) {
                return true;
            }
        }
        return false;
    }
}
