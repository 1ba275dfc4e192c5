/*
 * Sends the clock engine's broadcasts through the application so the manifest's receivers handle
 * them, then checks the effects: alarms armed in AlarmManager, a backup file on external storage,
 * and strike packages stored through the task DAO. addDailyClock runs before every test and adds
 * one repeating clock for 07:00 tomorrow through the alarm logic. The rollover and backup tests
 * depend on that clock. The armed helper looks at scheduled PendingIntents by action only.
 */
package com.torvonix.android.zdclock.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.torvonix.android.zdclock.a.DaoFactory;
import com.torvonix.android.zdclock.a.TaskDao;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.f.Strike;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The clock engine's broadcasts as the manifest routes them: the day rollover re-arms the
 * reminders; the backup request writes zdclock_data.xml; the rescan stores the chime folders.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockReceiversTest {

    private Application app;

    @Before
    public void addDailyClock() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Alarm clock = new Alarm();
        // Repeat mode 23 and type 0 are the values this clock is added with. Its name is what the
        // backup test later searches for in the written file.
        clock.setRepeatMode(23);
        clock.setRepeatType(0);
        clock.setName("Morning run");
        // Tomorrow at 07:00:00.000 keeps the base time in the future whenever the test runs.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, 1);
        at.set(Calendar.HOUR_OF_DAY, 7);
        at.set(Calendar.MINUTE, 0);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        clock.setBaseTime(at.getTimeInMillis());
        // addClock must succeed here, or the tests below would fail for a reason unrelated to what
        // they test.
        assertTrue(LogicFactory.getAlarmLogic(app).addClock(clock));
    }

    /**
     * Returns true as soon as any scheduled alarm's PendingIntent wraps an intent with the given
     * action; trigger times are ignored.
     */
    private boolean armed(String action) {
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (action.equals(Shadows.shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void dayRolloverReArmsTheReminders() {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // All alarms armed when the clock was added are cancelled first, so anything found
        // afterwards was armed by the rollover.
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(am).getScheduledAlarms()) {
            am.cancel(alarm.operation);
        }
        Intent rollover = new Intent("com.torvonix.android.zdclock.ACTION_DATE_CHANGED");
        rollover.addCategory("com.torvonix.android.zdclock.CATEGORY");
        app.sendBroadcast(rollover);
        // Idling the main looper runs the receiver before the checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(armed("com.torvonix.android.zdclock.ACTION_ALARM_ALERT"));
        // Both assertions must hold: the rollover arms the reminder's alert and also its own next
        // date-change alarm.
        assertTrue(armed("com.torvonix.android.zdclock.ACTION_DATE_CHANGED"));
    }

    @Test
    public void backupRequestWritesTheDataFile() throws Exception {
        // External storage is marked as mounted before the request, the state under which the file
        // is expected to appear.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File data = new File(Environment.getExternalStorageDirectory(), ".zdclock/zdclock_data.xml");
        app.sendBroadcast(new Intent("com.torvonix.android.zdclock.ACTION_NEED_BACKUP"));
        // Waits up to 100 rounds of 50 ms, about five seconds, and idles the main looper each
        // round, because the file may be written off the main thread. The loop stops as soon as
        // the file exists.
        for (int i = 0; i < 100 && !data.exists(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(data.exists());
        String text = new String(java.nio.file.Files.readAllBytes(data.toPath()), "UTF-8");
        // The whole file text is the failure message.
        assertTrue(text, text.contains("Morning run"));
    }

    /**
     * Creates zdclock/strikes/<folder> on external storage, writes the given config.xml into it
     * and returns the folder.
     */
    private static File strikeFolder(String folder, String config) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "zdclock/strikes/" + folder);
        dir.mkdirs();
        Files.write(new File(dir, "config.xml").toPath(), config.getBytes("UTF-8"));
        return dir;
    }

    @Test
    public void rescanStoresEachStrikeFolderWithItsConfig() throws Exception {
        // bells fills every field. drums has only an id and a name and no XML declaration, so the
        // scan must accept a minimal config.
        File bells = strikeFolder("bells", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<strike><id>bells-1</id>"
                + "<name>Temple bells</name><author>Li</author><version>2</version><pkgver>3</pkgver>"
                + "<preview>preview.mp3</preview></strike>");
        File drums = strikeFolder("drums", "<strike><id>drums-1</id><name>Drums</name></strike>");
        // A folder still without its config is passed over.
        new File(drums.getParentFile(), "unfinished").mkdirs();
        app.sendBroadcast(new Intent("com.torvonix.android.zdclock.ACTION_RESCAN_STRIKE_DIR"));
        // Idling runs the rescan receiver before the DAO is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Packages are looked up by the id from their config, which is stored as the guid.
        TaskDao strikes = DaoFactory.getTaskDao(app);
        Strike stored = strikes.getByGuid("bells-1");
        assertEquals("Temple bells", stored.getName());
        assertEquals("Li", stored.getAuthor());
        // The stored package version comes from pkgver, not version: 3 rather than 2.
        assertEquals(3, stored.getPkgVer());
        // The stored path is the folder's path with a trailing slash.
        assertEquals(bells.getPath() + "/", stored.getPath());
        stored = strikes.getByGuid("drums-1");
        assertEquals("Drums", stored.getName());
        assertEquals(drums.getPath() + "/", stored.getPath());
    }
}
