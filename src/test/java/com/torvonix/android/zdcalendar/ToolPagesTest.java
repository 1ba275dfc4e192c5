/*
 * Robolectric tests that open AppActivity at a tool page chosen by the cell number in its launch
 * intent, set dates through each page's DatePickerDialog and check the text and lists that result.
 * The helpers are used in a fixed order: openTool builds and shows the page, pickDate drives its
 * picker and drains the main looper, and only then does text read a view. One test checks that the
 * almanac's accelerometer listener follows the activity lifecycle. Another ticks a region in the
 * festival picker, waits out the loading dialog and checks the saved regions and the refreshed
 * list.
 */
package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.FestivalUtil.FestivalInfo;
import com.torvonix.android.zdcalendar.calendarpages.DatePickerDialog;
import com.torvonix.android.zdcalendar.dialog.CountryItem;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * The sidebar's tool pages, each opened as its grid cell opens it, with dates set through their
 * date pickers: auspicious days, horoscope, festivals and a festival's detail, Chinese zodiac and
 * week number; a region ticked in the festival list's picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ToolPagesTest {

    /**
     * Runs setup, so the page has been created, started and resumed before it is returned.
     */
    private static Activity openTool(int cell) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class);
        intent.putExtra("launch_app", cell);
        intent.putExtra("IsFromZDCalendarActivity", true);
        return Robolectric.buildActivity(AppActivity.class, intent).setup().get();
    }

    /**
     * Months are zero-based: the call with year 2021, month 0, day 1 yields Day 1 of 2021.
     */
    private static void pickDate(Activity page, int row, int year, int month, int day) {
        page.findViewById(row).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.setDate(new ChineseCalendar(year, month, day), false);
        picker.findViewById(R.id.finish).performClick();
        // Drains work posted to the main looper, so result views are updated before any assertion
        // reads them.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void toolsShowTheirResults() {
        // Wedding days in June 2018: the almanac's activity names are the search's topics.
        Activity auspicious = openTool(1);
        // The range runs from 1 June to 30 June 2018.
        pickDate(auspicious, R.id.startDate, 2018, 5, 1);
        pickDate(auspicious, R.id.endDate, 2018, 5, 30);
        assertEquals("Good days for 嫁娶: 6", text(auspicious, R.id.tvResultTtile));
        assertEquals(6, ((ListView) auspicious.findViewById(R.id.listAusDays)).getAdapter().getCount());

        Activity horoscope = openTool(2);
        TabHost tabs = (TabHost) horoscope.findViewById(android.R.id.tabhost);
        assertEquals(3, tabs.getTabWidget().getTabCount());

        // The festival list counts the days to each festival; its header opens the detail.
        Activity festivals = openTool(4);
        // The pager's first child is the page that carries the festival header.
        ViewGroup header = (ViewGroup) ((ViewGroup) festivals.findViewById(R.id.next_festivals_viewPager)).getChildAt(0);
        header.findViewById(R.id.festival_header).performClick();
        // The intent is only recorded, not acted on, so the detail activity is built from it by
        // hand.
        Intent detailIntent = Shadows.shadowOf(festivals).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(FestivalDetailActivity.class, detailIntent).setup().get();
        String description = text(detail, R.id.description);
        // The description is the failure message, so a failing run shows the text it got.
        assertTrue(description, description.length() > 4 && description.endsWith("。"));

        Activity zodiac = openTool(5);
        // 2024 is a Dragon year, and the Dragon is the fifth animal.
        pickDate(zodiac, R.id.date, 2024, 5, 16);
        assertTrue(text(zodiac, R.id.tvSummary).contains("the fifth of the twelve animals"));
        pickDate(zodiac, R.id.date, 1990, 5, 16);
        // 1990 is a Horse year.
        assertTrue(text(zodiac, R.id.tvBestmate).contains("Dog and the Tiger"));

        // ISO weeks: Monday first, four days in the first week.
        Activity week = openTool(9);
        pickDate(week, R.id.date, 2021, 0, 1);
        // 1 January 2021 is a Friday, and only three days of that week (Friday to Sunday) fall in
        // 2021, so it is week 53 of 2020.
        assertEquals("Friday, week 53 of 2020\nDay 1 of 2021", text(week, R.id.tvResult));
        pickDate(week, R.id.date, 2024, 5, 16);
        // 2024 is a leap year, so 31+29+31+30+31 = 152 days, plus 16, gives day 168. 1 January
        // 2024 is a Monday, so week 1 starts that day, and day 168 falls in week 24.
        assertEquals("Sunday, week 24 of 2024\nDay 168 of 2024", text(week, R.id.tvResult));
    }

    @Test
    public void theAlmanacWatchesForShakesOnlyWhileItShows() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Gives the activity an accelerometer to register a listener with.
        Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Without a launch_app extra, the activity opens on the almanac.
        ActivityController<AppActivity> almanac = Robolectric.buildActivity(AppActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)).setup();
        assertEquals(1, Shadows.shadowOf(sensors).getListeners().size());
        // Pausing and stopping must unregister the listener, and resuming must register it again.
        almanac.pause().stop();
        assertEquals(0, Shadows.shadowOf(sensors).getListeners().size());
        almanac.start().resume();
        assertEquals(1, Shadows.shadowOf(sensors).getListeners().size());
    }

    @Test
    public void aRegionTickedInTheFestivalListAddsItsFestivals() throws Exception {
        // The first visit opens the region picker; Hong Kong is ticked beside Mainland China.
        Activity festivals = openTool(4);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView regions = (ListView) picker.findViewById(R.id.countries_listview);
        // Walks the adapter until it finds the item whose code is HK.
        int hk = 0;
        while (!((CountryItem) regions.getAdapter().getItem(hk)).code.equals("HK")) {
            hk++;
        }
        // getChildAt uses the same index, which matches the adapter position only while the list
        // shows from its first row.
        View row = regions.getChildAt(hk);
        regions.performItemClick(row, hk, regions.getAdapter().getItemId(hk));
        assertTrue(((CheckBox) row.findViewById(R.id.country_checkbox)).isChecked());
        // OK saves the regions behind a loading dialog and lists the festivals again.
        picker.findViewById(R.id.select_countries_right).performClick();
        // Waits while the latest dialog, the loading one, is showing. It makes up to 200 passes of
        // 50 ms each, about 10 seconds, and idles the main looper on every pass so work posted to
        // it runs.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // The saved group joins region codes with commas, with CN first.
        assertEquals("CN,HK", GlobalPrefs.getFestivalGroup(festivals));

        // The list now holds Hong Kong's own festival days.
        ListView list = (ListView) festivals.findViewById(R.id.festival_list);
        boolean hkDay = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a list of FestivalInfo. The |= keeps the flag true once a match
            // has been seen.
            for (Object festival : (List) list.getAdapter().getItem(i)) {
                hkDay |= ((FestivalInfo) festival).name.equals("香港特別行政區成立紀念日");
            }
        }
        assertTrue(hkDay);
    }
}
