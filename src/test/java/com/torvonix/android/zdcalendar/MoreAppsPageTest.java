package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import com.torvonix.android.zdcalendarinter.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * The more-apps page from the settings: the web view opens the site's page for the language with
 * the app's channel and id, and the site answers that address with the page it holds. (The
 * host's web view renders nothing, so the test fetches the address the view was given.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MoreAppsPageTest {

    @Test
    public void opensTheSitesPageForTheLanguage() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            String html = "<html><body><a href=\"http://download.example/clock/clock_latest_calendar.apk\">Clock</a></body></html>";
            server.site.putPage("/mobile/web/index_cn.html", html);
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            settings.findViewById(R.id.moreproduct).performClick();
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                    Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
            String address = Shadows.shadowOf((WebView) page.findViewById(R.id.WebView)).getLastLoadedUrl();

            InputStream in = new URL(address).openStream();
            assertEquals(html, new String(in.readAllBytes(), "UTF-8"));
            in.close();
            Map<String, String> params = server.site.requests.get(0).params;
            assertEquals("official", params.get("channel"));
            assertEquals("zh_CN", params.get("local_lang"));
        } finally {
            server.stop();
        }
    }
}
