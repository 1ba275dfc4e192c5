/*
 * Drives the event editor with real touch events and drawn frames, then reads the saved row
 * straight from the app's SQLite file to check the picked hour, minute and lunar value. Each
 * gesture is built from MotionEvents that share one down time. showFrames advances the main looper
 * and draws the decor view, so the editor's animations can run to their end. A second test
 * recreates the editor with the time panel open and checks that the panel opens again afterwards.
 */
package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;
import com.torvonix.wheelctrl.HHMMCtrl;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The event editor as the app opens it for a day: a time rolled on the wheels and the date
 * panel's lunar switch reach the row that the editor's own Save button stores; turned with a
 * panel open, the editor opens its panels again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp")
public class EventEditorTest {

    // The display's frames: the wheels settle and the picked values fly to the editor, which
    // takes them when the flight ends.
    private static void showFrames(Activity activity, long millis) throws InterruptedException {
        // Each step draws the decor view into this bitmap, which makes the views do their draw
        // work as well as their looper work.
        View root = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        long end = System.currentTimeMillis() + millis;
        // Runs at least 40 frames, about 640 ms of looper time at 16 ms each, even when millis is
        // 0. It then keeps going until millis of wall time have passed.
        for (int i = 0; i < 40 || System.currentTimeMillis() < end; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(new Canvas(frame));
            Thread.sleep(16);
        }
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        // Every event carries the gesture's down time and the current uptime as its event time;
        // the final 0 is the meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void pickedTimeAndLunarDateReachTheStoredRow() throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        Intent intent = EventEditorActivity.createIntentForDate(RuntimeEnvironment.getApplication(), day.getTime(), null);
        EventEditorActivity editor = Robolectric.buildActivity(EventEditorActivity.class, intent).setup().get();
        ((TextView) editor.findViewById(R.id.input)).setText("Dentist");

        // A slow drag up rolls the hour wheel on from the day's 08:20.
        editor.findViewById(R.id.clock).performClick();
        // Even with 0 ms, the 40 frames let the clock panel finish opening before the wheels are
        // touched.
        showFrames(editor, 0);
        HHMMCtrl timeWheels = (HHMMCtrl) editor.findViewById(R.id.time);
        View hourWheel = editor.findViewById(R.id.hour);
        long down = SystemClock.uptimeMillis();
        float x = hourWheel.getWidth() / 2f;
        float y = hourWheel.getHeight() / 2f;
        touch(hourWheel, down, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves, 50 ms apart, bring y from the middle to the top in tenths. For a wheel 200
        // pixels high, y goes from 100 down to 0 in steps of 10.
        for (int i = 1; i <= 10; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            touch(hourWheel, down, MotionEvent.ACTION_MOVE, x, y - y * i / 10);
        }
        // The 300 ms pause before lifting keeps the release slow, so the wheel follows the drag.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        touch(hourWheel, down, MotionEvent.ACTION_UP, x, 0);
        showFrames(editor, 1000);
        int hour = timeWheels.getHour();
        int minute = timeWheels.getMinute();
        // The wheel started at 08:20, so a different hour shows that the drag took effect.
        assertNotEquals(8, hour);

        editor.findViewById(R.id.date).performClick();
        showFrames(editor, 0);
        View lunarSwitch = editor.findViewById(R.id.solar_lunar_switch);
        down = SystemClock.uptimeMillis();
        // A down and an up at the same point, with no move between them, make a tap on the switch.
        touch(lunarSwitch, down, MotionEvent.ACTION_DOWN, 10, 10);
        touch(lunarSwitch, down, MotionEvent.ACTION_UP, 10, 10);
        showFrames(editor, 1000);

        editor.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());

        // The row is read from the zdclock.db file directly, outside the app's own data classes.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                editor.getDatabasePath("zdclock.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor row = db.rawQuery("SELECT alarm_time, lunar FROM clock WHERE title=?", new String[] {"Dentist"});
        assertTrue(row.moveToFirst());
        Calendar stored = Calendar.getInstance();
        stored.setTimeInMillis(row.getLong(0));
        // The date is compared by day of year only, so the year is not checked.
        assertEquals(day.get(Calendar.DAY_OF_YEAR), stored.get(Calendar.DAY_OF_YEAR));
        assertEquals(hour, stored.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, stored.get(Calendar.MINUTE));
        // the lunar day as the alarm rules keep it: yyyyMMdd with a 0-based month
        ChineseCalendar lunar = new ChineseCalendar(day.getTime());
        // Following the comment above, the month value is made positive with Math.abs and reduced
        // by 1, and the three parts are zero-padded to 4, 2 and 2 digits.
        assertEquals(String.format("%04d%02d%02d", lunar.get(801), Math.abs(lunar.get(802)) - 1, lunar.get(803)),
                row.getString(1));
        row.close();
        db.close();
    }

    @Test
    public void theEditorTurnsWithAPanelOpen() {
        Intent intent = EventEditorActivity.createIntentForDate(RuntimeEnvironment.getApplication(), Calendar.getInstance().getTime(), null);
        ActivityController<EventEditorActivity> editor = Robolectric.buildActivity(EventEditorActivity.class, intent).setup();
        editor.get().findViewById(R.id.clock).performClick();
        ShadowLooper.idleMainLooper();
        // The activity is rebuilt while the clock panel is open, as happens on a rotation.
        editor.recreate();
        ShadowLooper.idleMainLooper();
        editor.get().findViewById(R.id.clock).performClick();
        ShadowLooper.idleMainLooper();
        // After the rebuild, clicking the clock must still bring up the time wheels.
        assertNotNull(editor.get().findViewById(R.id.time));
    }
}
