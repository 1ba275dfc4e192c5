package com.torvonix.android.zdcalendar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.EventDetailActivity;
import com.torvonix.android.zdcalendar.EventEditorActivity;
import com.torvonix.android.zdcalendar.ZDCalendarActivity;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * Google Calendar shown on the main screen, its events added and edited in the editor: they reach
 * the CalDAV server (radicale) with the next sync. The app keeps its databases open from test to
 * test, so the results are read on the screen and on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GoogleCalendarEditorTest {

    private static final String EVENTS = "/caldav/v2/user%40gmail.com/events/";

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        server.caldav.addCalendar(EVENTS);
        app = RuntimeEnvironment.getApplication();
        Account account = new Account("user@gmail.com", "com.google");
        shadowOf(AccountManager.get(app)).addAccount(account);
        AccountManager.get(app).setAuthToken(account, "oauth2:https://www.googleapis.com/auth/calendar", "token-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A sync of the Google accounts, with the services the app starts delivered and run. */
    private void sync() {
        CaldavSyncService.startSyncForAllAccounts(app);
        GoogleCalendarSyncTest.runSyncs(app);
    }

    /** The main screen with Google Calendar tapped in the sidebar: bound by the first tap, shown. */
    private ActivityController<ZDCalendarActivity> showGoogleCalendar() {
        ActivityController<ZDCalendarActivity> launcher = Robolectric.buildActivity(ZDCalendarActivity.class).setup();
        launcher.get().findViewById(R.id.gointo).performClick();
        for (int tap = 0; tap < 2; tap++) {
            launcher.get().findViewById(R.id.topbarBackBtn).performClick();
            GridView calendars = (GridView) launcher.get().findViewById(R.id.calendar_grid_view);
            int i = 0;
            while (((ZCalendar) calendars.getItemAtPosition(i)).type != 2) {
                i++;
            }
            calendars.performItemClick(calendars.getChildAt(i), i, i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        sync();
        return launcher;
    }

    /** The editor the activity started. */
    private static EventEditorActivity editorOf(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(EventEditorActivity.class, intent).setup().get();
    }

    /** Saves the event under the title; the editor's own title is the account. */
    private static void save(EventEditorActivity editor, String title) {
        String shown = ((TextView) editor.findViewById(R.id.title)).getText().toString();
        assertTrue(shown, shown.startsWith("user@g"));
        ((EditText) editor.findViewById(R.id.input)).setText(title);
        editor.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of the day's list, by their titles. */
    private static List<View> dayList(Activity launcher, List<String> titles) {
        ListView notes = (ListView) launcher.findViewById(R.id.note_list);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < notes.getChildCount(); i++) {
            View title = notes.getChildAt(i).findViewById(R.id.note_text);
            if (title != null) {
                rows.add(notes.getChildAt(i));
                titles.add(((TextView) title).getText().toString());
            }
        }
        return rows;
    }

    @Test
    public void eventsAddedInTheEditorArePutOnTheServer() throws Exception {
        ActivityController<ZDCalendarActivity> launcher = showGoogleCalendar();
        // "+ Add an event" under the day's list, with a title and without.
        for (String title : new String[] {"Meeting", ""}) {
            launcher.get().findViewById(R.id.note_add_event).performClick();
            save(editorOf(launcher.get()), title);
            launcher.pause().resume();
        }
        // The main calendar's editor, with Google Calendar picked in its list of calendars.
        Intent intent = EventEditorActivity.createIntentForDate(app, new Date(), null);
        EventEditorActivity editor = Robolectric.buildActivity(EventEditorActivity.class, intent).setup().get();
        editor.findViewById(R.id.title_middle_layout).performClick();
        ListView calendars = (ListView) editor.findViewById(R.id.listview);
        calendars.performItemClick(calendars.getChildAt(1), 1, 1);
        save(editor, "Picked");
        sync();

        String stored = server.caldav.send("GET", EVENTS, null).text();
        assertEquals(stored, 3, stored.split("BEGIN:VEVENT").length - 1);
        for (String title : new String[] {"Meeting", "", "Picked"}) {
            assertTrue(stored, stored.contains("SUMMARY:" + title + "\r\n"));
        }
        List<String> titles = new ArrayList<String>();
        dayList(launcher.get(), titles);
        Collections.sort(titles);
        assertEquals(Arrays.asList(app.getString(R.string.no_title_event), "Meeting", "Picked"), titles);
    }

    @Test
    public void aServerEventEditedInTheAppChangesOnTheServer() throws Exception {
        server.caldav.send("PUT", EVENTS + "a1.ics", GoogleCalendarSyncTest.event("a1", "Dentist", System.currentTimeMillis()));
        ZDCalendarActivity launcher = showGoogleCalendar().get();

        // The day's list opens the event's detail, whose Edit button opens the editor.
        List<String> titles = new ArrayList<String>();
        dayList(launcher, titles).get(titles.indexOf("Dentist")).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.edit).performClick();
        save(editorOf(detail), "Dentist at 11");
        sync();

        // Changed where it stands on the server, not added anew.
        String stored = server.caldav.send("GET", EVENTS + "a1.ics", null).text();
        assertTrue(stored, stored.contains("SUMMARY:Dentist at 11\r\n"));
    }
}
