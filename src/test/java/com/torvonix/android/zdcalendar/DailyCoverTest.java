/*
 * Runs the app's daily-cover update against a local server that holds two covers, then checks what
 * it fetched and what the next launch shows. Each cover is a solid-colour PNG valid from a day
 * before now to a day after. The test finds the scheduled alarm that targets the update service
 * and runs that service with the alarm's intent. It polls until the festival cover's file appears,
 * then counts the server's requests and the stored hashes. Last, it clears the first-start and
 * hint preferences and checks that the launcher opens on the splash with the priority-5 picture.
 */
package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.torvonix.android.common.splash.SplashUpdateService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.CoverStandIn;
import standin.StandInServer;

/**
 * The daily cover: the update the app arms at its start fetches the covers' configuration and
 * both pictures, a festival's cover is kept for its festival, and the next start shows the cover
 * of the highest priority.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp")
public class DailyCoverTest {

    /**
     * Builds a cover valid for 86400000 ms (one day) on each side of the current time, so it
     * counts as current whenever the test runs; its picture is 36x64, the 9:16 proportion of the
     * configured 360x640dp screen, filled with one colour and stored as PNG bytes.
     */
    private static CoverStandIn.Cover cover(String name, int priority, int color) {
        CoverStandIn.Cover cover = new CoverStandIn.Cover();
        cover.name = name;
        cover.priority = priority;
        cover.start = new Date(System.currentTimeMillis() - 86400000L);
        cover.end = new Date(System.currentTimeMillis() + 86400000L);
        Bitmap picture = Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        cover.image = png.toByteArray();
        return cover;
    }

    @Test
    public void downloadsBothCoversAndShowsTheBetterOne() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            server.covers.putCover(cover("plain", 1, 0xff2040c0));
            // The bracketed part of this name matches the festival_splash file name the test waits
            // for below.
            server.covers.putCover(cover("newyear[元旦]", 5, 0xffc02020));
            Application app = RuntimeEnvironment.getApplication();
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

            // The update the app armed at its start, delivered on Wi-Fi.
            Intent update = null;
            // Keeps the last alarm whose saved intent names the update service; if none matches,
            // update stays null and the service is built with a null intent.
            for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
                Intent intent = Shadows.shadowOf(alarm.operation).getSavedIntent();
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(SplashUpdateService.class.getName())) {
                    update = intent;
                }
            }
            Robolectric.buildService(SplashUpdateService.class, update).create().startCommand(0, 1);
            File festivalCover = new File(Environment.getExternalStorageDirectory(), ".zdcalendarinter/festival_splash/元旦");
            // Polls at most 200 times 50 ms, about 10 s, idling the main looper each round so
            // posted work can finish; it stops as soon as the file exists, and a timeout shows up
            // as the exists assertion failing.
            for (int i = 0; i < 200 && !festivalCover.exists(); i++) {
                Thread.sleep(50);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            // Exactly one configuration request and two picture downloads are expected; a repeated
            // fetch makes these counts fail.
            assertEquals(1, server.covers.configRequests.size());
            assertEquals(2, server.covers.imagesServed.size());
            assertTrue(festivalCover.exists());
            // The splash_hash preferences must hold exactly two entries after the update.
            assertEquals(2, app.getSharedPreferences("splash_hash", 0).getAll().size());

            // The next start, past the introduction and its hints.
            app.getSharedPreferences("global", Context.MODE_PRIVATE).edit().putBoolean("FirstIn", false).commit();
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_show_guide_calendar_main_kty", false)
                    .putBoolean("PrefShowFingerUp", false).putBoolean("PrefShowFingerLeft", false).commit();
            ZDCalendarActivity launcher = Robolectric.buildActivity(ZDCalendarActivity.class).setup().get();
            assertEquals(ZDCalendarActivity.STATE_SPLASH, launcher.splashState);
            // Pixel (10,10) lies inside the 36x64 picture; it must be the priority-5 colour
            // 0xffc02020 and not the priority-1 colour 0xff2040c0, so the higher priority wins.
            assertEquals(0xffc02020, launcher.splashView.getBackgroundBitmap().getPixel(10, 10));
        } finally {
            // Stopped in finally, so the server shuts down even when an assertion fails.
            server.stop();
        }
    }
}
