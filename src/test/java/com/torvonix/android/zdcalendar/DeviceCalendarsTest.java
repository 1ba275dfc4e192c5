/*
 * Puts one calendar and two one-hour events into the device's Calendar provider, then checks that
 * they reach the main screen's grid once that calendar is picked. The test goes from the main
 * screen to the calendar settings and builds the editor from the intent the launcher started. It
 * opens the device calendars' dialog, checks its count, picks the calendar, and saves the dialog
 * and then the editor. A fresh launcher is then built, and every cell of every grid page is
 * scanned for days with instances.
 */
package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.calendartable.cell.CellData;
import com.torvonix.android.calendartable.v2.CalendarRow;
import com.torvonix.android.calendartable.v2.CalendarView;
import com.torvonix.android.zdcalendarinter.R;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The device's own calendars: picked in the main calendar's settings, their events show on the
 * main screen's grid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class DeviceCalendarsTest {

    /**
     * Runs the tasks queued on the main looper; called after each step whose effect is posted
     * rather than done at once.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickedDeviceCalendarsEventsShowOnTheGrid() {
        Application app = RuntimeEnvironment.getApplication();
        ContentValues family = new ContentValues();
        family.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Family");
        family.put(CalendarContract.Calendars.ACCOUNT_NAME, "alice@example.com");
        family.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
        // parseId takes the new row's id from the returned URI; each event links to the calendar
        // through CALENDAR_ID.
        long calendarId = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, family));
        for (int day : new int[] {8, 21}) {
            // Only the day and hour change, so the events fall in the current month with the
            // current minutes and seconds; days 8 and 21 exist in every month.
            Calendar start = Calendar.getInstance();
            start.set(Calendar.DAY_OF_MONTH, day);
            start.set(Calendar.HOUR_OF_DAY, 10);
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, "Family day " + day);
            event.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
            // 3600000 ms is one hour; a timed event in CalendarContract also needs EVENT_TIMEZONE,
            // set next.
            event.put(CalendarContract.Events.DTEND, start.getTimeInMillis() + 3600000L);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        }

        // The main screen's calendar settings: the device calendars' row opens their dialog.
        ZDCalendarActivity launcher = Robolectric.buildActivity(ZDCalendarActivity.class).setup().get();
        launcher.findViewById(R.id.gointo).performClick();
        launcher.findViewById(R.id.calendar_config).performClick();
        // Robolectric does not start activities, so the intent the settings click started is taken
        // from the shadow and built by hand.
        Intent settings = Shadows.shadowOf(launcher).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(CalendarEditorActivity.class, settings).setup().get();
        idle();
        ((ViewGroup) editor.findViewById(R.id.child_calendar_display_container)).getChildAt(0).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView count = (TextView) dialog.findViewById(R.id.count);
        // The count text must read exactly "(2)", parentheses included.
        assertEquals("(2)", count.getText().toString());
        ((View) count.getParent()).performClick();
        // The row holding the count was tapped just before; saving the dialog and then the
        // editor's save stores the pick.
        dialog.findViewById(R.id.save_local).performClick();
        idle();
        editor.findViewById(R.id.save).performClick();

        // A new launcher instance, so the grid loads again with the saved calendar choice.
        launcher = Robolectric.buildActivity(ZDCalendarActivity.class).setup().get();
        idle();
        TreeSet<Integer> days = new TreeSet<Integer>();
        CalendarView grid = (CalendarView) launcher.findViewById(R.id.calendar_view);
        // Walks each page's cells and skips cells without day data; extra is cast to the indicator
        // package's CellData, which needs its full name because the imported CellData is a
        // different class.
        for (Object page : grid.getPages()) {
            CalendarRow row = (CalendarRow) page;
            for (int i = 0; i < row.getCellCount(); i++) {
                CellData data = row.getCell(i).getDayData();
                if (data != null && !((com.torvonix.android.zdcalendar.indicator.CellData) data.extra).instances.isEmpty()) {
                    days.add(data.date.getDay());
                }
            }
        }
        // The TreeSet keeps days sorted and unique, so any other marked day in the month makes the
        // string differ.
        assertEquals("[8, 21]", days.toString());
    }
}
