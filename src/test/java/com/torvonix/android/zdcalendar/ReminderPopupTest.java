/*
 * Starts the reminder popup with one event in its "events" extra and checks that it holds a wake
 * lock. It then sends a back key down and checks that the activity finishes and that the lock is
 * no longer held.
 */
package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;
import android.view.KeyEvent;

import com.torvonix.android.zdcalendar.event.model.Event;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The reminder popup wakes the screen over the lock screen; closed with the back key, it gives
 * both back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ReminderPopupTest {

    @Test
    public void theBackKeyGivesTheScreenBack() {
        Application app = RuntimeEnvironment.getApplication();
        Event event = new Event();
        event.title = "Dentist";
        ArrayList<Event> events = new ArrayList<Event>();
        events.add(event);
        ClockPopActivity popup = Robolectric.buildActivity(ClockPopActivity.class,
                new Intent(app, ClockPopActivity.class).putParcelableArrayListExtra("events", events)).setup().get();
        // Nothing else in this test takes a wake lock before the popup, so the latest one is the
        // popup's.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        // onKeyDown is called directly and the controller never pauses or destroys the activity,
        // so the lock must already be released on the back-key path itself.
        popup.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(popup.isFinishing());
        assertFalse(lock.isHeld());
    }
}
