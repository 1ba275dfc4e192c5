package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.model2.CityInfo;
import com.torvonix.android.zdcalendar.dialog.ShareItem;
import com.torvonix.android.zdcalendar.event.calendar.EventDao;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.service.BirthdayAccountCalendarHandleSevice;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.friends.FriendListActivity;
import com.torvonix.android.zdcalendarinter.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import standin.FacebookStandIn;
import standin.StandInServer;
import standin.WeatherStandIn;

/**
 * Shares from the share page to the services that sign in through a web page: a tap on the
 * service opens its sign-in page, the redirect that page would send is handed to the page's web
 * client, and Send posts to the service's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SharingTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Each test is a new process: no provider is kept from another test's application.
        ReflectionHelpers.setStaticField(ShareProvider.class, "providerCache", null);
        server = new StandInServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The service's button on the share page. */
    private static ShareItem target(Activity share, String service) {
        ViewGroup buttons = (ViewGroup) share.findViewById(R.id.normal_button_list);
        int i = 0;
        while (!((ShareItem) buttons.getChildAt(i).getTag()).name.equals(service)) {
            i++;
        }
        return (ShareItem) buttons.getChildAt(i).getTag();
    }

    /** Taps the service on the share page and gives the sign-in page it opens. */
    private static WebView openSignIn(Activity share, String service) {
        target(share, service).view.performClick();
        return signInPage();
    }

    /** The sign-in page the app started. */
    private static WebView signInPage() {
        Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity signIn = Robolectric.buildActivity(CustomAuthorizeActivity.class, page).setup().get();
        return (WebView) signIn.findViewById(R.id.webview);
    }

    private static WebViewClient client(WebView page) {
        return Shadows.shadowOf(page).getWebViewClient();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Activity almanacShare() {
        server.site.putShareImage("almanac", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), null, new byte[] { 1, 2, 3 });
        Intent tools = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class);
        AppActivity almanac = Robolectric.buildActivity(AppActivity.class, tools).setup().get();
        almanac.findViewById(R.id.topbar_share_btn).performClick();
        return Robolectric.buildActivity(ShareActivity.class, Shadows.shadowOf(almanac).getNextStartedActivity()).setup().get();
    }

    @Test
    public void almanacShareToWeiboPostsTheShortLink() throws Exception {
        Activity share = almanacShare();
        WebView page = openSignIn(share, "SinaWeibo");
        client(page).onPageStarted(page, "https://api.weibo.com/oauth2/default.html#access_token=wb-token&expires_in=3600&uid=7", null);
        share.findViewById(R.id.send).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.weibo.statuses.isEmpty();
            }
        });

        String link = share.getIntent().getStringExtra("siteUrl");
        assertTrue(link, link.contains("?lang=zh_CN&region=CN&time="));
        assertEquals(share.getString(R.string.almanac_share_content) + " http://t.cn/" + server.weibo.shortUrls.get(link) + " ",
                server.weibo.statuses.get(0).get("status"));
        assertEquals("wb-token", server.weibo.statuses.get(0).get("access_token"));
    }

    @Test
    public void aDeclinedWeiboSignInSelectsNothing() throws Exception {
        Activity share = almanacShare();
        WebView page = openSignIn(share, "SinaWeibo");
        client(page).onPageStarted(page, "https://api.weibo.com/oauth2/default.html?error=access_denied&error_code=21330", null);

        assertTrue(!target(share, "SinaWeibo").selected);
        assertTrue(!ShareProvider.getProvider(share, "SinaWeibo").isAvailable());
    }

    @Test
    public void almanacShareToTencentWeibo() throws Exception {
        server.tencent.addUser("qq-token", "OPENID7");
        Activity share = almanacShare();
        WebView page = openSignIn(share, "TencentWeibo");
        client(page).shouldOverrideUrlLoading(page, "auth://tauth.qq.com/?#access_token=qq-token&expires_in=7776000");
        final ShareItem tencent = target(share, "TencentWeibo");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tencent.selected;
            }
        });
        share.findViewById(R.id.send).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.tencent.posts.isEmpty();
            }
        });

        assertEquals(1, server.tencent.posts.size());
        assertEquals(share.getString(R.string.almanac_share_content) + " " + share.getIntent().getStringExtra("siteUrl") + " ",
                server.tencent.posts.get(0).get("content"));
        assertEquals("OPENID7", server.tencent.posts.get(0).get("openid"));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weatherShareToFacebookUploadsThePicture() throws Exception {
        server.facebook.addUser("fb-token", new FacebookStandIn.User("100", "Ann Lee", null, "female"));
        CitySearchActivity search = Robolectric.buildActivity(CitySearchActivity.class).setup().get();
        GridView cities = (GridView) search.findViewById(R.id.city_grid);
        WeatherStandIn.Report report = new WeatherStandIn.Report();
        report.tempHigh = new int[] { 30, 31, 29, 28, 27 };
        report.tempLow = new int[] { 23, 24, 22, 21, 20 };
        report.weather = new int[] { 55, 1, 7, 18, 0 };
        server.weather.putWeather(((CityInfo) cities.getAdapter().getItem(2)).getCode(), report);
        cities.performItemClick(null, 2, 0);
        final WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, Shadows.shadowOf(search).getNextStartedActivity()).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !weather.loading;
            }
        });
        weather.findViewById(R.id.share).performClick();
        Activity share = Robolectric.buildActivity(ShareActivity.class, Shadows.shadowOf(weather).getNextStartedActivity()).setup().get();
        WebView page = openSignIn(share, "Facebook");
        // The dialog asks for basic_info, then again for publish_actions alone.
        client(page).shouldOverrideUrlLoading(page, "fbconnect://success#access_token=fb-token&expires_in=5183999");
        client(page).shouldOverrideUrlLoading(page, "fbconnect://success#access_token=fb-token&expires_in=5183999");
        share.findViewById(R.id.send).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.facebook.feed.isEmpty();
            }
        });

        assertEquals(1, server.facebook.photos.size());
        String photo = server.facebook.photos.keySet().iterator().next();
        assertEquals((byte) 0xff, server.facebook.photos.get(photo)[0]);
        Map<String, String> post = server.facebook.feed.get(0);
        assertEquals("https://graph.facebook.com/" + photo + "/picture", post.get("picture"));
        assertEquals(share.getIntent().getStringExtra("siteUrl"), post.get("link"));
        assertEquals(share.getIntent().getStringExtra("text"), post.get("message"));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void facebookBirthdayImportBringsTwoFriendsIn() throws Exception {
        // Friends without a birthday are left out; Cleo comes on the second page of friends.
        FacebookStandIn.User ann = new FacebookStandIn.User("100", "Ann Lee", null, "female");
        ann.friends.add(new FacebookStandIn.User("101", "Bob Stone", "07/14/1990", "male"));
        for (int i = 0; i < 25; i++) {
            ann.friends.add(new FacebookStandIn.User("2" + i, "Dan Wu " + i, null, "male"));
        }
        ann.friends.add(new FacebookStandIn.User("102", "Cleo Park", "03/02", "female"));
        server.facebook.addUser("fb-token", ann);
        Application app = RuntimeEnvironment.getApplication();
        CalendarSelectActivity calendars = Robolectric.buildActivity(CalendarSelectActivity.class).setup().get();
        calendars.findViewById(R.id.select_birthday_cal).performClick();
        Activity editor = Robolectric.buildActivity(CalendarEditorActivity.class, Shadows.shadowOf(calendars).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.import_facebook).performClick();
        WebView page = signInPage();
        client(page).shouldOverrideUrlLoading(page, "fbconnect://success#access_token=fb-token&expires_in=5183999");
        client(page).shouldOverrideUrlLoading(page, "fbconnect://success#access_token=fb-token&expires_in=5183999");
        Intent binding = Shadows.shadowOf(app).getNextStartedService();
        while (!binding.getComponent().getClassName().equals(BirthdayAccountCalendarHandleSevice.class.getName())) {
            binding = Shadows.shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(BirthdayAccountCalendarHandleSevice.class, binding).create().startCommand(0, 1);
        final FriendListActivity list = Robolectric.buildActivity(FriendListActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.findViewById(R.id.progressBar1).getVisibility() == View.GONE;
            }
        });
        list.findViewById(R.id.finish).performClick();
        final String birthdays = "000000000000000000000000000000c04";
        final EventDao events = EventQueryFactory.getReminderSource(app);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return events.mapOriginIds(birthdays, "com.facebook").size() == 2
                        && EventQueryFactory.getSettingsSource(RuntimeEnvironment.getApplication()).findByUid(birthdays).getExtra("facebook_uid") != null;
            }
        });

        assertEquals(new HashSet<String>(Arrays.asList("101", "102")), events.mapOriginIds(birthdays, "com.facebook").keySet());
        List<String> titles = new ArrayList<String>();
        for (Object event : events.listByTypes(new int[] { 1003 })) {
            titles.add(((Alarm) event).getName());
        }
        assertTrue(titles.toString(), titles.contains("Bob Stone" + app.getString(R.string.ping_birthday)));
        assertEquals("com.facebook#100", EventQueryFactory.getSettingsSource(app).findByUid(birthdays).getExtra("facebook_uid"));
    }
}
