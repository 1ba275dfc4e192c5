/*
 * Drives the city search into the weather screen against a local server. A five-day report is
 * stored under the code of the third city in the grid, and that city is clicked. The intent the
 * search starts is used to build WeatherActivity. The test waits while it loads, checks the days
 * and the temperature, draws the picture area into a bitmap and presses Share.
 */
package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torvonix.android.model2.CityInfo;
import com.torvonix.android.zdcalendarinter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;
import standin.WeatherStandIn;

/**
 * A city picked in the city search opens its weather: the five days drawn with their icons, and
 * Share starts the share screen with the picture of them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN")
public class WeatherActivityTest {

    @Test
    public void drawsTheFiveDaysAndSharesThem() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            CitySearchActivity search = Robolectric.buildActivity(CitySearchActivity.class).setup().get();
            GridView cities = (GridView) search.findViewById(R.id.city_grid);
            WeatherStandIn.Report report = new WeatherStandIn.Report();
            report.temp = 27;
            report.tempHigh = new int[] { 30, 31, 29, 28, 27 };
            report.tempLow = new int[] { 23, 24, 22, 21, 20 };
            // Each array has one entry per day, so five weather items are expected; the current
            // temperature of 27 is what the temperature view must show.
            report.weather = new int[] { 55, 1, 7, 18, 0 };
            // Position 2 picks the city whose code gets the report and is also the item clicked
            // next, so the weather screen asks for the data stored here.
            server.weather.putWeather(((CityInfo) cities.getAdapter().getItem(2)).getCode(), report);
            cities.performItemClick(null, 2, 0);
            Intent shown = Shadows.shadowOf(search).getNextStartedActivity();

            WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, shown).setup().get();
            // Waits at most 200 times at 50 ms each while the activity reports loading, with the
            // main looper idled so its results are delivered.
            for (int i = 0; i < 200 && weather.loading; i++) {
                Thread.sleep(50);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(5, weather.weatherItems.size());
            assertEquals("27", ((TextView) weather.findViewById(R.id.temperature)).getText().toString());
            View picture = weather.findViewById(R.id.layoutFestival);
            // Native graphics mode makes this a real draw into an ARGB bitmap of the view's
            // laid-out size.
            picture.draw(new Canvas(Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888)));

            weather.findViewById(R.id.share).performClick();
            Intent share = Shadows.shadowOf(weather).getNextStartedActivity();
            assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
            assertNotNull(share.getParcelableExtra("preview"));
        } finally {
            server.stop();
        }
    }
}
