/*
 * Runs the app's update check against a local server and checks what it leaves behind. An update
 * entry is stored for language zh and channel official, the preferences are set as after a first
 * run, and the main activity is launched. The DownloadService intent that the activity starts is
 * then run by hand. The test waits until update_info holds LastCheckTime, then asserts the request
 * path, a manager status of -2 and a stored LastCheckVersionCode of 0 rather than the offered 999.
 */
package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.torvonix.android.common.update.DownloadService;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * The update check of a later start reaches the update server for the language and channel; the
 * server's answer is not signed with the app's key, so it is refused and no update is offered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UpdateCheckTest {

    @Test
    public void laterStartChecksAndRefusesTheUnsignedAnswer() throws Exception {
        // The server runs before the activity starts, so the check has something to reach; the
        // finally block stops it even when an assertion fails.
        StandInServer server = new StandInServer().start();
        try {
            Map<String, String> info = new LinkedHashMap<String, String>();
            info.put("versionCode", "999");
            info.put("versionName", "9.9");
            info.put("channel", "official");
            info.put("size", "1000");
            info.put("mode", "2");
            info.put("path", "calendar_9.9.apk");
            info.put("log", "bmV3");
            // The keys zh and official are the language of the zh-rCN qualifier and the channel,
            // and they are the two parts of the request path asserted below.
            server.updates.putUpdate("zh", "official", info);
            Application app = RuntimeEnvironment.getApplication();
            // A later start, past the introduction and its hints.
            app.getSharedPreferences("global", Context.MODE_PRIVATE).edit().putBoolean("FirstIn", false).commit();
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_show_guide_calendar_main_kty", false)
                    .putBoolean("PrefShowFingerUp", false).putBoolean("PrefShowFingerLeft", false).commit();

            Robolectric.buildActivity(ZDCalendarActivity.class).setup();
            // The launch may start other services first, so each queued intent is taken off until
            // the DownloadService one comes up.
            Intent check = Shadows.shadowOf(app).getNextStartedService();
            while (!check.getComponent().getClassName().equals(DownloadService.class.getName())) {
                check = Shadows.shadowOf(app).getNextStartedService();
            }
            // Robolectric only queues started services, so the service is built from the captured
            // intent and its start command is run here.
            Robolectric.buildService(DownloadService.class, check).create().startCommand(0, 1);
            SharedPreferences checked = app.getSharedPreferences("update_info", Context.MODE_PRIVATE);
            // Polls at most 200 times at 50 ms each, about 10 s, and idles the main looper each
            // time so work posted back from the check runs; LastCheckTime being present ends the
            // wait.
            for (int i = 0; i < 200 && !checked.contains("LastCheckTime"); i++) {
                Thread.sleep(50);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals("/update/zh/official", server.updates.requests.get(0));
            assertEquals(-2, UpdateManager.getInstance().getUpdateStatus());
            assertEquals(0, checked.getInt("LastCheckVersionCode", -1));
            assertTrue(checked.contains("LastCheckTime"));
        } finally {
            server.stop();
        }
    }
}
