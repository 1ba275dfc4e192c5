/*
 * Tests the CalDAV sync of the device's Google account against a local server, reading the results
 * from the app's SQLite file and from the server. setUp registers the account and starts the
 * server. runSyncs runs each queued CaldavSyncService intent, and the other helpers read rows of
 * zdclock.db or change the stored token's expiry. One test binds the account, downloads two
 * events, deletes one and uploads a new one. The other expires the token, checks that it is
 * replaced from the account manager, and then removes it. GoogleCalendarEditorTest reuses event
 * and runSyncs, which are package-private and static.
 */
package com.torvonix.android.zdcalendar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.torvonix.android.zdcalendar.a.GoogleAuth;
import com.torvonix.android.zdcalendar.event.caldav.CaldavSyncStore;
import com.torvonix.android.zdcalendar.event.caldav.CaldavTag;
import com.torvonix.android.zdcalendar.event.calendar.CalendarCache;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdcalendarinter.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * A Google account of the device syncs its calendar over CalDAV with the stand-in of Google's
 * server (radicale): the token comes from the account manager, events come both ways, and an
 * expired or missing token is renewed or told.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleCalendarSyncTest {

    /**
     * The token type asked of the account manager; setAuthToken under this type sets the token the
     * sync then carries.
     */
    private static final String TOKEN_TYPE = "oauth2:https://www.googleapis.com/auth/calendar";
    /**
     * The calendar's uid is the account type, '#' and the account name; it keys the calendar in
     * the cache, its extras object and the calendar_uid column.
     */
    private static final String ACCOUNT_KEY = "com.google#user@gmail.com";
    /**
     * The account's calendar collection on the server, with @ written as %40; the hrefs stored in
     * sync_data1 begin with it.
     */
    private static final String EVENTS = "/caldav/v2/user%40gmail.com/events/";
    private static final long DAY = 86400000L;

    private final Account account = new Account("user@gmail.com", "com.google");
    private StandInServer server;
    private Application app;
    private CalendarCache calendars;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        app = RuntimeEnvironment.getApplication();
        calendars = EventQueryFactory.getSettingsSource(app);
        shadowOf(AccountManager.get(app)).addAccount(account);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a one-event iCalendar body with CRLF line ends and start and end in UTC one hour
     * apart; a start of 0 ms gives DTSTART:19700101T000000Z and DTEND:19700101T010000Z.
     */
    static String event(String uid, String title, long start) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//test//EN\r\nBEGIN:VEVENT\r\nUID:" + uid
                + "\r\nDTSTAMP:20250101T000000Z\r\nDTSTART:" + utc.format(new Date(start)) + "\r\nDTEND:"
                + utc.format(new Date(start + 3600000L)) + "\r\nSUMMARY:" + title + "\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";
    }

    /** Delivers the services the app starts until none is left; returns the CalDAV syncs, run. */
    static List<Intent> runSyncs(Application app) {
        List<Intent> syncs = new ArrayList<Intent>();
        // Idling first lets work the app has posted start its services before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // Only CaldavSyncService intents are run, synchronously through handleIntent; other
        // intents are taken off the queue and dropped. The looper is idled after each one so that
        // a sync which starts another, such as the resend with a renewed token, is picked up by
        // the same loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(CaldavSyncService.class.getName())) {
                syncs.add(intent);
                Robolectric.buildIntentService(CaldavSyncService.class, intent).handleIntent();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return syncs;
    }

    /** The rows of a query on the app's event database, their columns joined by spaces. */
    private List<String> query(String sql, String... args) {
        // Opens the file by its path with flags 0, which is read-write, on a connection apart from
        // the app's own, and closes it after each query.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("zdclock.db").getPath(), null, 0);
        Cursor c = db.rawQuery(sql, args);
        List<String> rows = new ArrayList<String>();
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder(c.getString(0));
            for (int i = 1; i < c.getColumnCount(); i++) {
                row.append(' ').append(c.getString(i));
            }
            rows.add(row.toString());
        }
        c.close();
        db.close();
        return rows;
    }

    /** Title and href of each shown event of the account's calendar. */
    private List<String> events() {
        // Ordering by title keeps the list stable, so after the first sync it reads Dentist then
        // Lunch; the status=0 filter leaves out rows with any other status.
        return query("SELECT c.title, e.sync_data1 FROM clock c JOIN event_extras e ON e.event_id=c._id"
                + " WHERE e.calendar_uid=? AND c.status=0 ORDER BY c.title", ACCOUNT_KEY);
    }

    private String token() {
        return calendars.findByUid(ACCOUNT_KEY).getExtras().getObject(ACCOUNT_KEY).getString("token");
    }

    private void expireToken() {
        ZCalendar google = calendars.findByUid(ACCOUNT_KEY);
        // expires_time is in seconds, so now/1000 - 1 puts it one second in the past; saveCalendar
        // writes it back so that the next sync reads it.
        google.getExtras().getObject(ACCOUNT_KEY).put("expires_time", System.currentTimeMillis() / 1000 - 1);
        calendars.saveCalendar(google);
    }

    @Test
    public void theAccountsEventsSyncBothWays() throws Exception {
        server.caldav.addCalendar(EVENTS);
        long tomorrow = System.currentTimeMillis() + DAY;
        server.caldav.send("PUT", EVENTS + "a1.ics", event("a1", "Dentist", tomorrow));
        server.caldav.send("PUT", EVENTS + "a2.ics", event("a2", "Lunch", tomorrow + DAY));
        AccountManager.get(app).setAuthToken(account, TOKEN_TYPE, "token-1");

        // The sidebar's Google calendar: the account's token binds it, and its sync runs.
        GoogleAuth.authorize(app);
        runSyncs(app);
        assertEquals(app.getString(R.string.bind_google_cal_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Dentist " + EVENTS + "a1.ics", "Lunch " + EVENTS + "a2.ics"), events());

        // Dentist deleted as the detail screen does it is deleted there too.
        ZCalendar google = calendars.findByUid(ACCOUNT_KEY);
        Event dentist = new Event();
        dentist.uid = "a1";
        // The local id comes from the row whose href is a1's. The deletion is recorded with the
        // calendar before the row is deleted, and the next sync removes a1 from the server while
        // a2 stays.
        dentist.id = query("SELECT event_id FROM event_extras WHERE sync_data1=?", EVENTS + "a1.ics").get(0);
        EventUtils.recordDeletedEvent(app, dentist, google);
        EventQueryFactory.getSource(app, 3).deleteEvent(dentist.id);
        CaldavSyncService.startSyncForAllAccounts(app);
        runSyncs(app);
        assertEquals(404, server.caldav.send("GET", EVENTS + "a1.ics", null).status);
        assertEquals(200, server.caldav.send("GET", EVENTS + "a2.ics", null).status);

        // A new event as the editor saves it reaches the server with the next sync.
        Event meeting = new Event();
        meeting.type = 3;
        meeting.calendarUid = ACCOUNT_KEY;
        meeting.title = "Meeting";
        meeting.startTime = new Date(tomorrow);
        EventUtils.applyCaldavAccount(app, meeting, google);
        // The href from markAdded on the calendar's href and the etag "added" set the event up to
        // be uploaded by the next sync.
        meeting.caldavTag.href = CaldavTag.markAdded(meeting.calendar.href);
        meeting.caldavTag.etag = "added";
        CaldavSyncStore.getInstance(app).updateCtag(meeting.calendar, "changed");
        EventQueryFactory.getSource(app, 3).onEventChanged(meeting);
        CaldavSyncService.startSyncForAllAccounts(app);
        runSyncs(app);
        // Sorted by title, the rows are now Lunch then Meeting, so index 1 is Meeting;
        // substring(8) cuts off "Meeting ", which is eight characters, and leaves its href on the
        // server.
        String meetingRow = events().get(1);
        assertTrue(meetingRow, meetingRow.startsWith("Meeting " + EVENTS));
        String uploaded = server.caldav.send("GET", meetingRow.substring(8), null).text();
        assertTrue(uploaded, uploaded.contains("SUMMARY:Meeting"));
    }

    @Test
    public void anExpiredTokenIsRenewedAndAMissingOneIsTold() throws Exception {
        server.caldav.addCalendar(EVENTS);
        AccountManager.get(app).setAuthToken(account, TOKEN_TYPE, "token-1");
        GoogleAuth.authorize(app);
        runSyncs(app);

        // The account's authenticator grants a new token; the sync is sent again with it.
        expireToken();
        AccountManager.get(app).setAuthToken(account, TOKEN_TYPE, "token-2");
        CaldavSyncService.startSyncForAllAccounts(app);
        // The test expects two syncs: the first is started with the expired token, and the second
        // carries token-2, which is also saved in the calendar's extras.
        List<Intent> syncs = runSyncs(app);
        assertEquals(2, syncs.size());
        assertEquals("token-2", syncs.get(1).getStringExtra("accessToken"));
        assertEquals("token-2", token());

        // No token: the user is told, and no sync is sent again.
        expireToken();
        // Invalidating token-2 leaves the account manager with no token, so only the first sync
        // runs and the toast names the account.
        AccountManager.get(app).invalidateAuthToken("com.google", "token-2");
        CaldavSyncService.startSyncForAllAccounts(app);
        assertEquals(1, runSyncs(app).size());
        assertEquals(app.getString(R.string.google_token_missing, "user@gmail.com"), ShadowToast.getTextOfLatestToast());
    }
}
