/*
 * Serves readings for two signs from a local server and opens AppActivity with launch_app 2. Each
 * pick taps a sign on the grid by its tag, waits for the page to load, and collects every all_doc
 * text in the window. It then taps clickPane, ready for the next pick. Picking aries, leo and
 * aries again must show each sign's text, while the server's request log records aries's data path
 * only once.
 */
package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.HoroscopeStandIn;
import standin.StandInServer;

/**
 * The horoscope page from the tools: a sign picked on its grid shows today's reading from the
 * horoscope service; a sign read before is shown again without asking the service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class HoroscopePageTest {

    /**
     * Depth-first walk of the view tree that collects the text of every view whose id is all_doc;
     * such a view is cast to TextView, and a matching ViewGroup is still descended into.
     */
    private static void readings(View view, List<String> shown) {
        if (view.getId() == R.id.all_doc) {
            shown.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                readings(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    /** Taps the sign on the grid and gives its page time to load. */
    private static List<String> pick(Activity page, int sign) throws InterruptedException {
        // findViewWithTag compares tags with equals, so the boxed Integer matches a tag stored as
        // an Integer; the test pairs tag 0 with aries and tag 4 with leo.
        page.findViewById(R.id.tableLayout).findViewWithTag(Integer.valueOf(sign)).performClick();
        // A fixed 20 rounds of 50 ms, about one second, idling the main looper each round so
        // results posted from elsewhere are delivered; there is no early exit.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> shown = new ArrayList<String>();
        readings(page.getWindow().getDecorView(), shown);
        // Tapped after the texts are collected, before the next pick.
        page.findViewById(R.id.clickPane).performClick();
        return shown;
    }

    @Test
    public void showsEachPickedSignsReading() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            for (String sign : new String[] { "aries", "leo" }) {
                HoroscopeStandIn.Reading reading = new HoroscopeStandIn.Reading();
                reading.allDoc = sign + " today";
                // Each reading is stored with an empty first key, the sign and
                // HoroscopeStandIn.TODAY.
                server.horoscopes.putReading("", sign, HoroscopeStandIn.TODAY, reading);
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class).putExtra("launch_app", 2);
            Activity page = Robolectric.buildActivity(AppActivity.class, intent).setup().get();

            assertTrue(pick(page, 0).contains("aries today"));
            assertTrue(pick(page, 4).contains("leo today"));
            assertTrue(pick(page, 0).contains("aries today"));
            // frequency counts exact matches of this path, so aries read twice must reach the
            // server once; leo's requests are not checked.
            assertEquals(1, Collections.frequency(server.horoscopes.requests, "/media/data/aries.js"));
        } finally {
            server.stop();
        }
    }
}
