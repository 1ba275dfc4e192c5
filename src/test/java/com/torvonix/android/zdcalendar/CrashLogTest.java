/*
 * Launches ZDCalendarActivity and lets an unhandled exception end a plain thread. It then checks
 * the crash folder on external storage, the dialog shown by the next launch, and the bodies the
 * StandInServer received. drainAnalytics runs after each launch, so work queued on the analytics
 * worker has run before files or bodies are checked.
 */
package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.torvonix.analytics.Analytics;
import com.torvonix.analytics.core.ResultCallback;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendarinter.R;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * A crash after the launcher ran: the app's handler keeps its log and shows it on the next start,
 * and the analytics handler's report reaches the report server.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    /**
     * Waits until the analytics worker has run what was queued before, and what that queued.
     */
    private static void drainAnalytics(Context context) throws Exception {
        // Two rounds, each sending reportAlive and waiting up to 10 seconds for its callback. The
        // success flag is ignored, and a timeout fails the test.
        for (int round = 0; round < 2; round++) {
            final CountDownLatch done = new CountDownLatch(1);
            Analytics.reportAlive(context, "http://stats.example/", new ResultCallback() {
                @Override
                public void onResult(boolean success) {
                    done.countDown();
                }
            });
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void crashAfterTheLauncherRanIsLoggedShownOnTheNextStartAndReported() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            ZDCalendarActivity launcher = Robolectric.buildActivity(ZDCalendarActivity.class).setup().get();
            drainAnalytics(launcher);
            // The exception escapes run, so it reaches the uncaught exception handlers of the
            // process; join waits for the thread to end before the folder is read.
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    throw new IllegalStateException("Worker failed after launch");
                }
            });
            worker.start();
            worker.join();
            // Exactly one log file must be in the crash folder, and it must contain the message.
            // listFiles gives null if the folder is missing, which fails here with a
            // NullPointerException.
            File[] logs = new File(Environment.getExternalStorageDirectory(), ".zdcalendarinter/crash").listFiles();
            assertEquals(1, logs.length);
            assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("Worker failed after launch"));

            // The next start, once the guides were seen and with the crash log setting on, shows the
            // log; the cached report goes out.
            GlobalPrefs.hideCalendarGuide(launcher);
            GlobalPrefs.hideFingerUp(launcher);
            GlobalPrefs.hideFingerLeft(launcher);
            PreferenceManager.getDefaultSharedPreferences(launcher).edit().putBoolean("show_crash_log", true).commit();
            Robolectric.buildActivity(ZDCalendarActivity.class).setup();
            boolean shown = false;
            // Scans every shown dialog. Only one whose content view holds the message counts, and
            // the flag stays true once set.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView content = (TextView) dialog.findViewById(R.id.content);
                shown |= content != null && content.getText().toString().contains("Worker failed after launch");
            }
            assertTrue(shown);
            // Drains again, so the cached report has gone out before the server's bodies are read.
            drainAnalytics(launcher);
            boolean reported = false;
            for (String body : server.analytics.bodiesTo("reports.example")) {
                reported |= body.contains("Worker failed after launch");
            }
            assertTrue(reported);
        } finally {
            server.stop();
        }
    }
}
