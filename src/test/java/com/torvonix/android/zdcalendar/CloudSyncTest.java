package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.common.utils.storage.LocalStorage;
import com.torvonix.android.common.utils.storage.StorageType;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.service.CalendarSyncService;
import com.torvonix.android.zdcalendar.service.ImgSyncService;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdcalendar.view.CenterCropDrawable;
import com.torvonix.android.zdcalendar.view.ClipView;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.f.UserProfile;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;


import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The cloud sync, run by the sync service as the user centre starts it. The two devices run in
 * sandboxes of their own (their graphics modes differ), so the second starts as a fresh app with
 * its own data folder and none of the first's singletons; the stand-in server that the first
 * starts lives on, and the second reaches it with the stop handed on through the
 * system properties, which both sandboxes share.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CloudSyncTest {

    private static final String STOP = "CloudSyncTest.stop";

    /** Runs the sync service and gives the result its SYNC_EVENTS broadcast carries. */
    private static int sync(Application app) throws Exception {
        final List<Integer> results = new ArrayList<Integer>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getIntExtra("syncResult", -1));
            }
        }, new IntentFilter("com.torvonix.android.zdcalendar.action.SYNC_EVENTS"));
        Robolectric.buildService(CalendarSyncService.class, new Intent(app, CalendarSyncService.class)).create()
                .startCommand(0, 1);
        for (int i = 0; i < 400 && results.isEmpty(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return results.get(0);
    }

    /** Runs the picture sync the app started; gives the main calendar's background, once stored. */
    private static String runImageSync(Application app) throws InterruptedException {
        Intent started;
        while ((started = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(ImgSyncService.class.getName())) {
                Robolectric.buildService(ImgSyncService.class, started).create().startCommand(0, 2);
            }
        }
        String name = new File(EventQueryFactory.getSettingsSource(app).findByUid("000000000000000000000000000000c00").bgUrl).getName();
        for (int i = 0; i < 200 && !LocalStorage.getInstance(app).exists(StorageType.UserData, name); i++) {
            Thread.sleep(50);
        }
        return name;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void a_eventsAClippedBackgroundAndTheBirthdaysCalendarGoUp() throws Exception {
        final StandInServer server = new StandInServer().start();
        System.getProperties().put(STOP, new Runnable() {
            @Override
            public void run() {
                server.stop();
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        UserProfile user = new UserProfile();
        user.setAccount("bob@example.com");
        user.setRegion("secret12");
        LogicFactory.getReminderLogic(app).saveClock(user);
        ZCalendar main = CalendarUtils2.getMainCalendar(app);
        for (String title : new String[] { "Dentist", "Piano lesson" }) {
            Event event = new Event();
            event.title = title;
            event.startTime = new Date(System.currentTimeMillis() + 86400000L * (400 + title.length()));
            event.calendarUid = main.uid;
            EventQueryFactory.getSource(app, 0).onEventChanged(event);
        }
        // One repeating every three days, which the server holds with the gap in milliseconds.
        Event swim = new Event();
        swim.title = "Swim";
        swim.startTime = new Date(System.currentTimeMillis() + 86400000L * 400);
        swim.calendarUid = main.uid;
        swim.rrule = "FREQ=DAILY;INTERVAL=3";
        EventQueryFactory.getSource(app, 0).onEventChanged(swim);

        // A picture clipped as the clip screen clips it, then set as the main calendar's background.
        File photo = new File(app.getCacheDir(), "photo.jpg");
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xffd53a7b);
        FileOutputStream out = new FileOutputStream(photo);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        SelectBackgroundActivity backgrounds = Robolectric.buildActivity(SelectBackgroundActivity.class,
                new Intent(app, SelectBackgroundActivity.class).putExtra("calendar", main)).setup().get();
        ClipView clip = new ClipView(backgrounds);
        backgrounds.setContentView(clip);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        clip.setImage(photo.getPath(), new Rect(0, 0, 200, 200), ClipView.MODE_FILE);
        backgrounds.onActivityResult(19, Activity.RESULT_OK, new Intent().putExtra("user_bitmap", clip.cropAndSave()));
        // The Birthdays calendar set up from the calendar kinds.
        Activity kinds = Robolectric.buildActivity(CalendarSelectActivity.class).setup().get();
        kinds.findViewById(R.id.select_birthday_cal).performClick();
        Robolectric.buildActivity(CalendarEditorActivity.class, Shadows.shadowOf(kinds).getNextStartedActivity()).setup().get()
                .findViewById(R.id.save).performClick();

        assertEquals(1, sync(app));
        String name = runImageSync(app);
        assertTrue(server.images.pictures.containsKey(name));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void b_aFreshAppTakesTheAccountsCalendarsAndEventsAndAFailedSyncIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(ZDCalendarActivity.class).setup().get().findViewById(R.id.gointo).performClick();
        LogicFactory.getReminderLogic(app).createClock("bob@example.com", "secret12");
        assertEquals(1, sync(app));
        // Its own default calendars leave the account's as they were: the main calendar's
        // background, from the picture host, shows, and the Birthdays calendar is set up.
        String name = runImageSync(app);
        ZDCalendarActivity launcher = Robolectric.buildActivity(ZDCalendarActivity.class).setup().get();
        Bitmap shown = ((CenterCropDrawable) launcher.findViewById(R.id.calendar_area).getBackground()).getBitmap();
        assertTrue(Shadows.shadowOf(shown).getDescription(), Shadows.shadowOf(shown).getDescription().contains(name));
        assertEquals(0, EventQueryFactory.getSettingsSource(app).findByUid("000000000000000000000000000000c04").status);
        List<String> titles = new ArrayList<String>();
        for (Object event : EventQueryFactory.getReminderSource(app).listByTypes(new int[] { 1003 })) {
            titles.add(((Alarm) event).getName());
        }
        assertTrue(titles.toString(), titles.contains("Dentist") && titles.contains("Piano lesson"));
        assertTrue(titles.toString(), titles.contains("Swim"));

        ((Runnable) System.getProperties().remove(STOP)).run();
        assertEquals(0, sync(app));
    }
}
