package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.torvonix.android.calendartable.v2.CalendarDay;
import com.torvonix.android.calendartable.v2.CalendarView;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher as the manifest starts it: this month's grid from the first day of week the
 * settings hold, today's lunar date on the day line, and the signature check's dialog.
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
}
