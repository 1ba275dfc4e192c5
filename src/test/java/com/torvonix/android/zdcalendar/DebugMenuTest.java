package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.calendar.EventDao;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendarinter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The About screen's debug menu in a debuggable build: three taps on the logo, then a drag out and
 * back, open it; its add-events form adds the events asked for between two dates and refuses an
 * end before the start or an empty count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class DebugMenuTest {

    private static void touch(AboutActivity about, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        about.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Drags on the window below the screen's rows, out past 150 px both ways and back, which
     * opens the debug menu; picks its add-events form, fills it in and taps OK.
     */
    private static void addEvents(AboutActivity about, String start, String end, String count) {
        touch(about, MotionEvent.ACTION_DOWN, 40, 440);
        touch(about, MotionEvent.ACTION_MOVE, 200, 280);
        touch(about, MotionEvent.ACTION_UP, 60, 430);
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("随机添加事件", menu.getAdapter().getItem(0).toString());
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.start_date)).setText(start);
        ((EditText) form.findViewById(R.id.end_date)).setText(end);
        ((EditText) form.findViewById(R.id.event_count)).setText(count);
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsRandomEventsBetweenTwoDates() {
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            about.findViewById(R.id.logo).performClick();
        }

        addEvents(about, "2018-06-01", "2018-06-03", "5");
        EventDao reminders = EventQueryFactory.getReminderSource(about);
        assertEquals(5, reminders.countEvents(new SimpleDate(2018, 5, 1), new SimpleDate(2018, 5, 3)));
        assertEquals(5, reminders.countEvents(null, null));

        addEvents(about, "2018-06-03", "2018-06-01", "5");
        assertEquals("输入错误", ShadowToast.getTextOfLatestToast());
        assertEquals(5, reminders.countEvents(null, null));

        ShadowToast.reset();
        addEvents(about, "2018-06-01", "2018-06-03", "");
        assertEquals("输入错误", ShadowToast.getTextOfLatestToast());
        assertEquals(5, reminders.countEvents(null, null));
    }
}
