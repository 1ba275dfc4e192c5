package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.calendartable.cell.CellData;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.calendartable.v2.CalendarCell;
import com.torvonix.android.calendartable.v2.CalendarDay;
import com.torvonix.android.calendartable.v2.CalendarRow;
import com.torvonix.android.calendartable.v2.CalendarView;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher as the manifest starts it: this month's grid from the first day of week the
 * settings hold, today's lunar date on the day line, and the signature check's dialog; events
 * saved in the editor on the grid, in the day list and in their detail, after a restart; the notes
 * of the old database, moved on the upgrade, in the main calendar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class LauncherTest {

    private static int firstDayOf(CalendarView grid) {
        Calendar gridStart = new GregorianCalendar();
        grid.getMonth(0).gridStart.toCalendar(gridStart);
        return gridStart.get(Calendar.DAY_OF_WEEK);
    }

    @Test
    public void opensOnThisMonthWithTodaysLunarDate() {
        ActivityController<ZDCalendarActivity> controller = Robolectric.buildActivity(ZDCalendarActivity.class).setup();
        ZDCalendarActivity launcher = controller.get();
        assertTrue(launcher.getApplication() instanceof ZDCalendarApplication);

        Calendar today = Calendar.getInstance();
        CalendarView grid = (CalendarView) launcher.findViewById(R.id.calendar_view);
        CalendarDay month = grid.getMonth(0);
        assertEquals(today.get(Calendar.YEAR), month.year);
        assertEquals(today.get(Calendar.MONTH), month.month);
        // A first start begins weeks on Sunday; a week start chosen in the settings holds from
        // the next time the calendar shows.
        assertEquals(Calendar.SUNDAY, firstDayOf(grid));
        GlobalPrefs.setFirstDayOfWeek(launcher, Calendar.MONDAY);
        controller.pause().resume();
        assertEquals(Calendar.MONDAY, firstDayOf(grid));

        String dayLine = ((TextView) launcher.findViewById(R.id.date_info)).getText().toString();
        ChineseCalendar lunarToday = new ChineseCalendar();
        assertTrue(dayLine, dayLine.startsWith(lunarToday.formatLunarDate()));

        // A build not signed with the app's key is told so, in a dialog that cannot be cancelled.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(Shadows.shadowOf(dialog).isCancelable());
    }

    private static void saveEvent(ZDCalendarActivity launcher, int day, String title) {
        Calendar date = Calendar.getInstance();
        date.set(Calendar.DAY_OF_MONTH, day);
        Intent intent = EventEditorActivity.createIntentForDate(launcher, date.getTime(), null);
        EventEditorActivity editor = Robolectric.buildActivity(EventEditorActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.input)).setText(title);
        editor.findViewById(R.id.save).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid's cell of this month's day, as drawn. */
    static CalendarCell cellOf(CalendarView grid, SimpleDate date) {
        for (Object page : grid.getPages()) {
            CalendarRow row = (CalendarRow) page;
            for (int i = 0; i < row.getCellCount(); i++) {
                CellData data = row.getCell(i).getDayData();
                if (data != null && date.equals(data.date)) {
                    return row.getCell(i);
                }
            }
        }
        return null;
    }

    /** Taps the day's cell where the grid draws it, then returns the titles the day list shows. */
    private static List<String> tapDay(ZDCalendarActivity launcher, int day) {
        CalendarView grid = (CalendarView) launcher.findViewById(R.id.calendar_view);
        CalendarDay month = grid.getMonth(0);
        SimpleDate date = month.gridStart.copy();
        int index = 0;
        while (date.getDay() != day || date.getMonth() != month.month) {
            date.addDays(1);
            index++;
        }
        float x = grid.getWidth() * (index % 7 * 2 + 1) / 14f;
        float y = grid.getConfig().headerHeight + grid.getConfig().rowHeight * (index / 7 + 0.5f);
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<String>();
        ListView notes = (ListView) launcher.findViewById(R.id.note_list);
        for (int i = 0; i < notes.getChildCount(); i++) {
            View title = notes.getChildAt(i).findViewById(R.id.note_text);
            if (title instanceof TextView) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void eventsShowOnTheGridInTheDayListAndInTheirDetail() {
        ZDCalendarActivity launcher = Robolectric.buildActivity(ZDCalendarActivity.class).setup().get();
        launcher.findViewById(R.id.gointo).performClick();
        saveEvent(launcher, 10, "Dentist");
        saveEvent(launcher, 20, "Meeting");

        // A restart with events in the month opens on the grid, which marks their days.
        launcher = Robolectric.buildActivity(ZDCalendarActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        CalendarView grid = (CalendarView) launcher.findViewById(R.id.calendar_view);
        SimpleDate tenth = SimpleDate.today();
        tenth.addDays(10 - tenth.getDay());
        SimpleDate eleventh = tenth.copy();
        eleventh.addDays(1);
        assertEquals(1, ((com.torvonix.android.zdcalendar.indicator.CellData) cellOf(grid, tenth).getDayData().extra).instances.size());
        assertTrue(((com.torvonix.android.zdcalendar.indicator.CellData) cellOf(grid, eleventh).getDayData().extra).instances.isEmpty());

        assertTrue(tapDay(launcher, 20).contains("Meeting"));
        List<String> tenthList = tapDay(launcher, 10);
        assertTrue(tenthList.contains("Dentist"));
        assertFalse(tenthList.contains("Meeting"));

        // A tap on the event in the day list opens its detail.
        ListView notes = (ListView) launcher.findViewById(R.id.note_list);
        notes.findViewById(R.id.noteListItem).performClick();
        Intent detail = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Dentist", ((Instance) detail.getParcelableExtra("instance")).event.title);
    }

    @Test
    public void aTapOnTheWeekdayHeaderKeepsTheSelectedDay() {
        ZDCalendarActivity launcher = Robolectric.buildActivity(ZDCalendarActivity.class).setup().get();
        tapDay(launcher, 15);
        CalendarView grid = (CalendarView) launcher.findViewById(R.id.calendar_view);
        // Above the last column, whose first row always holds a day of this month.
        float x = grid.getWidth() * 13 / 14f;
        float y = grid.getConfig().headerHeight / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, grid.getMonth(0).selectedDate.getDay());
    }

    @Test
    public void theSpringFestivalHolidayKeepsItsMarksWhenGoingBackMonths() {
        ZDCalendarActivity launcher = Robolectric.buildActivity(ZDCalendarActivity.class).setup().get();
        CalendarView grid = (CalendarView) launcher.findViewById(R.id.calendar_view);
        // The days kept around April 2024's grid (from 03-31) begin on 02-15, a day of the
        // holiday (02-10 to 02-17); going back to February fills that day in again.
        grid.setSelectedDate(new SimpleDate(2024, Calendar.APRIL, 1));
        grid.setSelectedDate(new SimpleDate(2024, Calendar.FEBRUARY, 1));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        for (int day = 10; day <= 17; day++) {
            CellData data = cellOf(grid, new SimpleDate(2024, Calendar.FEBRUARY, day)).getDayData();
            assertEquals("02-" + day, 1, data.flags & 3);
        }
    }

    @Test
    public void oldNotesMovedOnTheUpgradeOpenFromTheMainCalendar() {
        Application app = RuntimeEnvironment.getApplication();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 14);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        // The old database's notes: flag 0 is all day, flag 1 at its time.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("zdcalendar.db"), null);
        old.execSQL("CREATE TABLE IF NOT EXISTS events(date text, time text, content text, flag integer)");
        old.execSQL("INSERT INTO events(date, time, content, flag) VALUES (?, '08:00', 'Rent', 0), (?, '19:30', 'Call Bo', 1)",
                new Object[] {date, date});
        old.close();

        // The first start after the upgrade moves them; the next one shows them, and each opens.
        ZDCalendarActivity launcher = Robolectric.buildActivity(ZDCalendarActivity.class).setup().get();
        launcher.findViewById(R.id.gointo).performClick();
        launcher = Robolectric.buildActivity(ZDCalendarActivity.class).setup().get();
        assertEquals(2, tapDay(launcher, 14).size());
        ListView notes = (ListView) launcher.findViewById(R.id.note_list);
        List<String> times = new ArrayList<String>();
        for (int i = 0; i < notes.getChildCount(); i++) {
            View row = notes.getChildAt(i);
            if (row.getId() == R.id.noteListItem) {
                times.add(((TextView) row.findViewById(R.id.note_time)).getText().toString());
                row.performClick();
                Intent intent = Shadows.shadowOf(launcher).getNextStartedActivity();
                Activity detail = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
                assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(day.getTime()),
                        ((TextView) detail.findViewById(R.id.date)).getText().toString());
            }
        }
        assertEquals(Arrays.asList(launcher.getString(R.string.quantian), "19:30"), times);
    }

    @Test
    public void closingTheMainScreenEndsItsCalendarWorker() throws Exception {
        // Screens of earlier tests stay open with their own workers.
        List<Thread> before = new ArrayList<Thread>(Thread.getAllStackTraces().keySet());
        ActivityController<ZDCalendarActivity> launcher = Robolectric.buildActivity(ZDCalendarActivity.class).setup();
        List<Thread> workers = new ArrayList<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("CellDataPool") && !before.contains(thread)) {
                workers.add(thread);
            }
        }
        assertFalse(workers.isEmpty());
        launcher.pause().stop().destroy();
        for (Thread worker : workers) {
            worker.join(5000);
            assertFalse(worker.isAlive());
        }
    }
}
