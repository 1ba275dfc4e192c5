/*
 * Follows the hourly chime from app start to sound. The service the application started at launch
 * is built, a TIME_TICK broadcast makes it start PlayStrikeService with a time extra, and
 * PlayStrikeService is then driven directly at chosen times. The media info provider records each
 * data source handed to a player, and the latest wake lock shows whether a strike ran. The setting
 * is enabled and the provider installed before any service runs.
 */
package com.torvonix.android.zdclock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;

import com.torvonix.android.zdclock.logic.impl.LogicFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

/**
 * The hourly chime: the clock service, started with the app, hands each minute's tick to the chime
 * service, which plays the strike only on a full hour.
 */
@RunWith(RobolectricTestRunner.class)
public class ChimeTest {

    /**
     * Returns today's date at the given hour and minute with seconds set to zero; milliseconds
     * keep the value they had when the calendar was created.
     */
    private static long at(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Builds a fresh PlayStrikeService for each tick, then runs create and startCommand with start
     * id 1 on it.
     */
    private static void chimeAt(long time) {
        Intent tick = new Intent(RuntimeEnvironment.getApplication(), PlayStrikeService.class);
        tick.putExtra("com.torvonix.android.zdclock.NextAlarmTime", time);
        Robolectric.buildService(PlayStrikeService.class, tick).create().startCommand(0, 1);
    }

    @Test
    public void afterTheAppStartsATickReachesTheChimeWhichStrikesOnFullHours() {
        Application app = RuntimeEnvironment.getApplication();
        LogicFactory.getSettingsLogic(app).setEnabled(true);
        // The host's media player plays whatever it is handed for a second; each source is noted.
        final List<DataSource> played = new ArrayList<DataSource>();
        // Every source gets a one-second, zero-delay media info, so the shadow player accepts any
        // source it is handed.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                played.add(source);
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });

        // The application started the clock service as it started; the host builds it from that.
        Intent clock = Shadows.shadowOf(app).getNextStartedService();
        // Started services are taken one at a time until the clock service's intent appears. The
        // loop ends on null if that service was never started.
        while (clock != null && !BaseZDClockService.class.getName().equals(clock.getComponent().getClassName())) {
            clock = Shadows.shadowOf(app).getNextStartedService();
        }
        assertNotNull(clock);
        // Building the service from that intent runs it with the extras the application passed.
        Robolectric.buildService(BaseZDClockService.class, clock).create().startCommand(0, 1);
        // The started-services list is cleared so the next lookup returns only what the tick
        // causes.
        Shadows.shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(PlayStrikeService.class.getName(), started.getComponent().getClassName());
        // Only a positive time is required, since the exact value depends on when the test runs.
        assertTrue(started.getLongExtra("com.torvonix.android.zdclock.NextAlarmTime", 0) > 0);

        // At 14:25 neither a wake lock nor a played source may appear.
        chimeAt(at(14, 25));
        assertNull(ShadowPowerManager.getLatestWakeLock());
        assertTrue(played.isEmpty());
        // At 15:00 exactly one source must be played.
        chimeAt(at(15, 0));
        assertEquals(1, played.size());
        // The strike sounds the default alarm tone.
        assertEquals(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/raw/default_alarm")),
                played.get(0));
        // Once the strike runs, the latest wake lock carries the ZDClock tag.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertNotNull(lock);
        assertEquals("ZDClock", Shadows.shadowOf(lock).getTag());
    }
}
