/*
 * Downloads the clock app through DownloadClockDialog and DownloadingActivity against a
 * StandInServer, once with no file served and once after a 30000-byte file is put there.
 * download() shows the dialog, clicks its button and builds the DownloadingActivity from the
 * started intent. It then waits for that activity to finish and returns whatever it started next,
 * or null when it started nothing.
 */
package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.torvonix.android.zdcalendar.dialog.DownloadClockDialog;
import com.torvonix.android.zdcalendarinter.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.StandInServer;

/**
 * The alarm clock app offered from the sidebar: its download is saved on the external storage
 * and handed to the installer; a file the server lacks installs nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanionDownloadTest {

    private static Intent download(Activity host) {
        DownloadClockDialog dialog = new DownloadClockDialog(host);
        dialog.show();
        dialog.findViewById(R.id.downloadBtn).performClick();
        DownloadingActivity downloading = Robolectric.buildActivity(DownloadingActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        // Up to 200 rounds of 50 ms, about 10 seconds, draining the main looper each time. An
        // interrupt is rethrown as IllegalStateException because the helper declares no checked
        // exception.
        for (int i = 0; i < 200 && !downloading.isFinishing(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return Shadows.shadowOf(downloading).getNextStartedActivity();
    }

    @Test
    public void downloadsTheClockAppAndAsksToInstallIt() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            // With nothing served yet, the download must start no installer.
            assertNull(download(host));

            // Each byte is i * 31 cut to 8 bits, so the content varies along the file and a
            // truncated or shifted copy fails the byte comparison.
            byte[] apk = new byte[30000];
            for (int i = 0; i < apk.length; i++) {
                apk[i] = (byte) (i * 31);
            }
            server.downloads.putFile("http://download.vendor.example/alarm/alarm_latest_calendar.apk", apk);
            Intent install = download(host);
            File saved = new File(Environment.getExternalStorageDirectory(), "alarm_latest_calendar.apk");
            // Two requests are expected, one per download call, including the first one that found
            // nothing.
            assertEquals(2, server.downloads.requests.size());
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(saved.getPath(), install.getData().getPath());
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        } finally {
            server.stop();
        }
    }
}
