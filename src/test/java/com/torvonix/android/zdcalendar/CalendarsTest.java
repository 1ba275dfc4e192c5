/*
 * Exercises calendar setup through the calendar selection and editor activities under Robolectric,
 * checking what the settings source stored as well as what the screen shows. One test creates a
 * custom calendar and compares its stored colour with the value the colour grid held at the picked
 * position. Another adds a calendar, unticks it in the main calendar's list of shown calendars,
 * and checks that the bind list stays empty after reopening and after recreation. The last signs
 * in with two friends, imports their birthdays through the friend list, and checks that the
 * instances over the next 800 days fall only on those two days.
 */
package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renn.rennsdk.c_2;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.dialog.BirthdayImportFragment;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.friends.FriendListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Calendars as the user sets them up: a new calendar's colour from the picker, a calendar shown
 * in the main one, and friends' birthdays imported into the birthday calendar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CalendarsTest {

    /**
     * Drains the main looper's queued tasks so that posted work has run before the next check.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen's calendar settings, opened on the main calendar. */
    private static Activity mainCalendarSettings(Application app) {
        // The editor reads its calendar from the "calendar" extra. Passing the main calendar opens
        // the settings that hold the rows of shown calendars.
        Intent intent = new Intent(app, CalendarEditorActivity.class).putExtra("calendar", CalendarUtils2.getMainCalendar(app));
        Activity editor = Robolectric.buildActivity(CalendarEditorActivity.class, intent).setup().get();
        // Idling lets rows added after setup exist before callers search them.
        idle();
        return editor;
    }

    /** The "Calendars shown in this calendar" row of the calendar named. */
    private static View rowOf(Activity editor, String name) {
        ViewGroup rows = (ViewGroup) editor.findViewById(R.id.child_calendar_display_container);
        // Rows are matched by their cal_name text, and rows without that view are skipped. When no
        // name matches the method returns null, and passing that to ticked throws
        // NullPointerException.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView rowName = (TextView) rows.getChildAt(i).findViewById(R.id.cal_name);
            // contentEquals compares against the TextView's CharSequence directly, so styled text
            // still matches character by character.
            if (rowName != null && name.contentEquals(rowName.getText())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean ticked(View row) {
        ImageView check = (ImageView) row.findViewById(R.id.bind_main_calendar);
        // The tick state is read from the resource id that the ImageView's drawable was created
        // from. Only simple_checked counts as ticked, and any other image means unticked.
        return Shadows.shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.simple_checked;
    }

    @Test
    public void aNewCalendarGetsItsColourFromThePicker() {
        Application app = RuntimeEnvironment.getApplication();
        // The sidebar's "+" opens the calendar kinds; the custom one opens the editor.
        Activity kinds = Robolectric.buildActivity(CalendarSelectActivity.class, new Intent(app, CalendarSelectActivity.class)).setup().get();
        kinds.findViewById(R.id.select_custom_cal).performClick();
        Intent intent = Shadows.shadowOf(kinds).getNextStartedActivity();
        // The click only recorded the intent, so the editor is built from it here.
        Activity editor = Robolectric.buildActivity(CalendarEditorActivity.class, intent).setup().get();
        idle();
        ((EditText) editor.findViewById(R.id.name)).setText("Gym");
        editor.findViewById(R.id.select_color).performClick();
        idle();
        // The colour grid belongs to the latest dialog shown, not to the editor's own view tree.
        GridView colours = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.color_gridview);
        // The grid item is the colour value itself. It is read before the click so the test does
        // not depend on which colours the palette holds.
        int picked = (Integer) colours.getItemAtPosition(3);
        colours.performItemClick(colours.getChildAt(3), 3, 3);
        idle();
        // The selected-tag mark on cell 3 shows that the picker registered the choice before the
        // calendar is saved.
        assertEquals(View.VISIBLE, colours.getChildAt(3).findViewById(R.id.color_selected_tag).getVisibility());
        editor.findViewById(R.id.save).performClick();

        // Stays 0 if no calendar named Gym was stored, which fails the check unless the picked
        // colour is itself 0. With several calendars named Gym, the last one listed wins.
        int stored = 0;
        for (ZCalendar calendar : EventQueryFactory.getSettingsSource(app).listFiltered()) {
            if ("Gym".equals(calendar.name)) {
                stored = calendar.color;
            }
        }
        assertEquals(picked, stored);
    }

    @Test
    public void theMainCalendarsSettingsTickTheCalendarsItShows() {
        Application app = RuntimeEnvironment.getApplication();
        // A new calendar is shown in the main one.
        ZCalendar work = CalendarUtils2.createCustomCalendar(app);
        work.name = "Work";
        work.status = 0;
        EventQueryFactory.getSettingsSource(app).addCalendar(work);
        Activity editor = mainCalendarSettings(app);
        // Adding the calendar is enough to have its row ticked in the main calendar's settings.
        assertTrue(ticked(rowOf(editor, "Work")));

        // A tap takes it out; saved, the settings open with it unticked.
        rowOf(editor, "Work").performClick();
        editor.findViewById(R.id.save).performClick();
        // The bind uids are compared through toString, so "[]" means an empty collection.
        assertEquals("[]", CalendarUtils2.getBindUids(CalendarUtils2.getMainCalendar(app)).toString());
        // A freshly opened settings screen reads the saved state, so this shows that the untick
        // was stored and not only drawn.
        assertFalse(ticked(rowOf(mainCalendarSettings(app), "Work")));

        // Turned, the screen builds its settings again.
        Intent intent = new Intent(app, CalendarEditorActivity.class).putExtra("calendar", CalendarUtils2.getMainCalendar(app));
        // recreate() destroys the activity and builds it again, as a configuration change would,
        // and the rebuilt screen must still show the stored untick.
        Activity turned = Robolectric.buildActivity(CalendarEditorActivity.class, intent).setup().recreate().get();
        idle();
        assertFalse(ticked(rowOf(turned, "Work")));
    }

    @Test
    public void twoFriendsBirthdaysAreImportedOnTheirOwnDatesEachYear() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The sign-in data carries two friends. Bo's birthday has year 0, yet the check below
        // still expects an event on 11-03 each year.
        c_2.a(app).signIn("token", "mac-key", "{\"id\":7,\"name\":\"Me\"}", "["
                + "{\"id\":11,\"name\":\"Ann\",\"basicInformation\":{\"sex\":\"FEMALE\",\"birthday\":\"1990-05-12\"},\"avatar\":[]},"
                + "{\"id\":12,\"name\":\"Bo\",\"basicInformation\":{\"sex\":\"MALE\",\"birthday\":\"0-11-03\"},\"avatar\":[]}]");
        // The Renren row of the import dialog is hidden; its sign-in callback opens the list so.
        ZCalendar birthdays = EventQueryFactory.getSettingsSource(app).findByUid("000000000000000000000000000000c04");
        // This is called directly, as the sign-in callback would call it, and it starts the
        // activity from the application context. The intent is therefore read from the
        // application's shadow.
        BirthdayImportFragment.startFriendList(app, birthdays, 0);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        FriendListActivity list = Robolectric.buildActivity(FriendListActivity.class, intent).setup().get();
        TextView count = (TextView) list.findViewById(R.id.num_of_friends);
        // Polls up to 200 rounds of idle plus a 10 ms sleep, about 2 seconds, until the friend
        // count ends with "(2)", which shows both friends have loaded.
        for (int i = 0; i < 200 && !count.getText().toString().endsWith("(2)"); i++) {
            idle();
            Thread.sleep(10);
        }
        // Import straight away: the new list comes selected.
        list.findViewById(R.id.finish).performClick();
        // There is no condition to wait on here, so the import gets a fixed 50 rounds of idle and
        // sleep, about half a second.
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(10);
        }

        // Each birthday on its own day every year, and no other day.
        SimpleDate today = SimpleDate.today();
        // copy leaves today untouched. A span of 800 days covers more than two years, so each
        // yearly birthday falls inside the range at least twice.
        SimpleDate later = today.copy();
        later.addDays(800);
        TreeMap<?, ?> instances = EventQueryFactory.getEventQuery(app).getInstancesBetween(today, later);
        List<String> days = new ArrayList<String>();
        for (Object day : instances.keySet()) {
            // substring(5) drops the first five characters, turning a key printed as yyyy-MM-dd
            // into its MM-dd part.
            days.add(day.toString().substring(5));
        }
        int ann = Collections.frequency(days, "05-12");
        int bo = Collections.frequency(days, "11-03");
        // The day list is the failure message, so a failure shows every instance date. The sum
        // equalling the size proves that no other day holds an event.
        assertTrue(days.toString(), ann >= 2 && bo >= 2 && ann + bo == days.size());
        // The main screen opens on the nearest of them.
        Intent jump = Shadows.shadowOf(list).getNextStartedActivity();
        SimpleDate nearest = jump.getParcelableExtra("friendsBirthdayDate");
        // firstKey is the earliest date in the sorted map, and the date handed to the next screen
        // must equal it.
        assertEquals(instances.firstKey(), nearest);
    }
}
