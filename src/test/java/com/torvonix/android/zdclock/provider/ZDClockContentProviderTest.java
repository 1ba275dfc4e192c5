/*
 * Calls the clock content providers through the app's own ContentResolver, as an outside app would
 * reach them. setUp first gives the package a signing certificate and then registers both
 * providers under their authorities. The first test inserts a one-off reminder by URI, reads it
 * back, checks that AlarmManager holds its alert and toggles it. The second test makes the binder
 * report a foreign uid and expects a SecurityException, then queries the second provider.
 */
package com.torvonix.android.zdclock.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The clock provider as another app calls it: adding a one-off reminder, listing clocks of a type,
 * toggling one; the reminder's alarm armed; callers of another signature refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ZDClockContentProviderTest {

    /**
     * setUp resets both fields before each test.
     */
    private ContentResolver resolver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Installed apps are signed: the host gives this one its certificate.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] { new Signature("3082010a0282010100c0ffee") };
        // Each provider is attached under the authority the test URIs use: zdclock for the general
        // one and zdclock_for_91home for the one the home screen queries.
        Robolectric.setupContentProvider(ZDClockContentProvider.class, "zdclock");
        Robolectric.setupContentProvider(ZDClockContentProviderFor91Home.class, "zdclock_for_91home");
        // Calls through this resolver are routed by authority to the providers registered above.
        resolver = app.getContentResolver();
    }

    @Test
    public void addsListsAndTogglesAOneOffReminder() {
        // The reminder is set two days ahead at 09:30:00.000, so it is in the future whenever the
        // test runs. The zeroed seconds and milliseconds let the stored time match exactly.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DATE, 2);
        when.set(Calendar.HOUR_OF_DAY, 9);
        when.set(Calendar.MINUTE, 30);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        // Title, note and time travel as query parameters, and the ContentValues argument is null.
        // The %20 in the note must come back decoded as 'Bring the card'.
        Uri added = resolver.insert(Uri.parse("content://zdclock/clock/add/once?title=Dentist&note=Bring%20the%20card&alarm_time="
                + when.getTimeInMillis()), null);
        assertNotNull(added);
        // The returned URI carries the new row's id as its id parameter; the toggle below reuses
        // it.
        String id = added.getQueryParameter("id");

        // clock/once lists one-off reminders. The first row must be the one just added, since this
        // test adds nothing else.
        Cursor cursor = resolver.query(Uri.parse("content://zdclock/clock/once"), null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Dentist", cursor.getString(cursor.getColumnIndex("title")));
        assertEquals("Bring the card", cursor.getString(cursor.getColumnIndex("note")));
        // next_alarm_time equal to the requested time shows that a one-off reminder is scheduled
        // exactly when asked, with no rounding.
        assertEquals(when.getTimeInMillis(), cursor.getLong(cursor.getColumnIndex("next_alarm_time")));
        cursor.close();

        // The reminder's alert is armed at its time.
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        boolean armed = false;
        // Every scheduled alarm is scanned, but only those whose PendingIntent carries the alert
        // action are checked, so other alarms the app arms do not affect the result.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = Shadows.shadowOf(alarm.operation).getSavedIntent();
            if ("com.torvonix.android.zdclock.ACTION_ALARM_ALERT".equals(intent.getAction())) {
                assertEquals(when.getTimeInMillis(), alarm.getTriggerAtMs());
                armed = true;
            }
        }
        // armed stays false when no alert alarm exists, so the loop cannot pass without checking
        // anything.
        assertTrue(armed);

        // An existing id changes exactly one row. After the toggle, is_enabled must read 0.
        assertEquals(1, resolver.update(Uri.parse("content://zdclock/clock/enable?id=" + id), null, null, null));
        cursor = resolver.query(Uri.parse("content://zdclock/clock/once"), null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(0, cursor.getInt(cursor.getColumnIndex("is_enabled")));
        cursor.close();
        // An id with no row updates nothing and returns 0; no exception is expected.
        assertEquals(0, resolver.update(Uri.parse("content://zdclock/clock/enable?id=99999"), null, null, null));
    }

    @Test
    public void refusesCallersSignedByOthers() {
        // A second package with a different certificate and uid 12345 is installed. The uid is
        // mapped to that package name so the provider can resolve who is calling.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.signatures = new Signature[] { new Signature("3082010a0282010100beef") };
        other.applicationInfo = new android.content.pm.ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.uid = 12345;
        Shadows.shadowOf(app.getPackageManager()).installPackage(other);
        Shadows.shadowOf(app.getPackageManager()).setPackagesForUid(12345, "com.example.other");
        // The foreign calling uid holds only around this query and is reset in finally, so the
        // later query runs as the app itself.
        org.robolectric.shadows.ShadowBinder.setCallingUid(12345);
        try {
            resolver.query(Uri.parse("content://zdclock/clock/all"), null, null, null, null);
            // Reached only if the query returned instead of throwing.
            fail("a caller signed by another key was let in");
        } catch (SecurityException expected) {
        } finally {
            org.robolectric.shadows.ShadowBinder.reset();
        }
        // The home screen's provider answers only its own package.
        assertNull(resolver.query(Uri.parse("content://zdclock_for_91home/clock/next_alarm"), null, null, null, null));
    }
}
