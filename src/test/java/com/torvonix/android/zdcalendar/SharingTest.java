/*
 * Drives the share page against a StandInServer that is started before each test and stopped after
 * it. A service is tapped on the page, the sign-in activity it starts is built from the started
 * intent, and the redirect URL the service would send is handed straight to that page's
 * WebViewClient. Almanac shares start from the almanac screen's share button, the weather share
 * goes from city search to the weather screen, and the birthday imports start from the launcher's
 * sidebar. Background uploads are awaited with waitFor, and the assertions read what the server
 * recorded and what the app saved in its settings and event sources.
 */
package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.calendartable.v2.CalendarView;
import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.model2.CityInfo;
import com.torvonix.android.zdcalendar.dialog.ShareItem;
import com.torvonix.android.zdcalendar.event.calendar.EventDao;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.indicator.CellData;
import com.torvonix.android.zdcalendar.service.BirthdayAccountCalendarHandleSevice;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.friends.FriendListActivity;
import com.torvonix.android.zdcalendarinter.R;

import java.io.ByteArrayOutputStream;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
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

    /**
     * Uid of the sidebar calendar that the birthday tests look up. The same uid is used to read
     * back the facebook_uid extra and the imported origin ids.
     */
    private static final String BIRTHDAYS = "000000000000000000000000000000c04";

    /**
     * Created anew for each test in startServer; its weibo, tencent, facebook, weather and site
     * parts hold what the app sent and what it is answered.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Each test is a new process: no provider is kept from another test's application.
        ReflectionHelpers.setStaticField(ShareProvider.class, "providerCache", null);
        server = new StandInServer().start();
    }

    @After
    public void stopServer() {
        // @After runs even when the test fails, so the server never outlives its test.
        server.stop();
    }

    /** The service's button on the share page. */
    private static ShareItem target(Activity share, String service) {
        // Compares each button's tag name in order. The service must be on the page: with no match
        // the loop runs past the last child and throws.
        ViewGroup buttons = (ViewGroup) share.findViewById(R.id.normal_button_list);
        int i = 0;
        while (!((ShareItem) buttons.getChildAt(i).getTag()).name.equals(service)) {
            i++;
        }
        return (ShareItem) buttons.getChildAt(i).getTag();
    }

    /** Taps the service on the share page and gives the sign-in page it opens. */
    private static WebView openSignIn(Activity share, String service) {
        // The item's view click is what starts the sign-in activity, so signInPage must read the
        // started intent right after it.
        target(share, service).view.performClick();
        return signInPage();
    }

    /** The sign-in page the app started. */
    private static WebView signInPage() {
        // Each call takes the next intent from the application's queue of started activities, so
        // any earlier started intent must already have been consumed.
        Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Building the activity sets up its WebView and client; no page is loaded, and the tests
        // pass the redirect URLs themselves.
        Activity signIn = Robolectric.buildActivity(CustomAuthorizeActivity.class, page).setup().get();
        return (WebView) signIn.findViewById(R.id.webview);
    }

    private static WebViewClient client(WebView page) {
        // The tests pass redirect URLs to this client's callbacks in the form the service's
        // sign-in page would produce them.
        return Shadows.shadowOf(page).getWebViewClient();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 200 times with 50 ms sleeps, about 10 s in all, and idles the main looper
        // each round so that callbacks posted from background threads run. On timeout it returns
        // without failing, and the assertions that follow report the failure.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Activity almanacShare() {
        // Registers a three-byte image for the almanac under today's yyyy-MM-dd date, so the share
        // page has a picture to fetch for today.
        server.site.putShareImage("almanac", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), null, new byte[] { 1, 2, 3 });
        Intent tools = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class);
        AppActivity almanac = Robolectric.buildActivity(AppActivity.class, tools).setup().get();
        almanac.findViewById(R.id.topbar_share_btn).performClick();
        // The intent the share button started carries the text and siteUrl extras that the tests
        // later read back from share.getIntent().
        return Robolectric.buildActivity(ShareActivity.class, Shadows.shadowOf(almanac).getNextStartedActivity()).setup().get();
    }

    @Test
    public void almanacShareToWeiboPostsTheShortLink() throws Exception {
        Activity share = almanacShare();
        WebView page = openSignIn(share, "SinaWeibo");
        // For Weibo, onPageStarted with the redirect is enough: the token, expiry and uid travel
        // in the fragment after the # sign.
        client(page).onPageStarted(page, "https://api.weibo.com/oauth2/default.html#access_token=wb-token&expires_in=3600&uid=7", null);
        share.findViewById(R.id.send).performClick();
        // Send posts off the main thread, so the test waits until the server holds a status.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.weibo.statuses.isEmpty();
            }
        });

        String link = share.getIntent().getStringExtra("siteUrl");
        assertTrue(link, link.contains("?lang=zh_CN&region=CN&time="));
        assertEquals(share.getString(R.string.almanac_share_content) + " http://t.cn/" + server.weibo.shortUrls.get(link) + " ",
                server.weibo.statuses.get(0).get("status"));
        // The post must use the token taken from the redirect fragment.
        assertEquals("wb-token", server.weibo.statuses.get(0).get("access_token"));
    }

    @Test
    public void aDeclinedWeiboSignInSelectsNothing() throws Exception {
        Activity share = almanacShare();
        WebView page = openSignIn(share, "SinaWeibo");
        // The redirect carries an error query instead of a token fragment, which the client has to
        // treat as a refusal.
        client(page).onPageStarted(page, "https://api.weibo.com/oauth2/default.html?error=access_denied&error_code=21330", null);

        // Both the page item and the provider itself must end up unselected and unavailable.
        assertTrue(!target(share, "SinaWeibo").selected);
        assertTrue(!ShareProvider.getProvider(share, "SinaWeibo").isAvailable());
    }

    @Test
    public void almanacShareToTencentWeibo() throws Exception {
        // The server knows this token and answers it with this open id, which the post must then
        // carry.
        server.tencent.addUser("qq-token", "OPENID7");
        Activity share = almanacShare();
        WebView page = openSignIn(share, "TencentWeibo");
        client(page).shouldOverrideUrlLoading(page, "auth://tauth.qq.com/?#access_token=qq-token&expires_in=7776000");
        final ShareItem tencent = target(share, "TencentWeibo");
        // The item becomes selected only after the token has been handled off the click path, so
        // Send is pressed only once it is selected.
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
        // Unlike Weibo, the content holds the full siteUrl, with no shortening.
        assertEquals(share.getString(R.string.almanac_share_content) + " " + share.getIntent().getStringExtra("siteUrl") + " ",
                server.tencent.posts.get(0).get("content"));
        assertEquals("OPENID7", server.tencent.posts.get(0).get("openid"));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weatherShareToFacebookUploadsThePicture() throws Exception {
        // The token that the sign-in later returns belongs to this user on the server.
        server.facebook.addUser("fb-token", new FacebookStandIn.User("100", "Ann Lee", null, "female"));
        CitySearchActivity search = Robolectric.buildActivity(CitySearchActivity.class).setup().get();
        GridView cities = (GridView) search.findViewById(R.id.city_grid);
        WeatherStandIn.Report report = new WeatherStandIn.Report();
        // Five days of forecast values served for one city; the test needs the weather screen to
        // load and share, not these values.
        report.tempHigh = new int[] { 30, 31, 29, 28, 27 };
        report.tempLow = new int[] { 23, 24, 22, 21, 20 };
        report.weather = new int[] { 55, 1, 7, 18, 0 };
        // The report is registered under the code of the same grid item that is clicked next, so
        // the weather screen asks for exactly this city.
        server.weather.putWeather(((CityInfo) cities.getAdapter().getItem(2)).getCode(), report);
        cities.performItemClick(null, 2, 0);
        final WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, Shadows.shadowOf(search).getNextStartedActivity()).setup().get();
        // The share button is pressed only after the forecast has arrived and the loading flag is
        // cleared.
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
        // Each call answers one of the two permission requests in turn, and the same token serves
        // both.
        client(page).shouldOverrideUrlLoading(page, "fbconnect://success#access_token=fb-token&expires_in=5183999");
        share.findViewById(R.id.send).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.facebook.feed.isEmpty();
            }
        });

        // Exactly one photo upload: the weather picture, whose id the feed post then refers to.
        assertEquals(1, server.facebook.photos.size());
        String photo = server.facebook.photos.keySet().iterator().next();
        // The stored picture must begin with the byte 0xff.
        assertEquals((byte) 0xff, server.facebook.photos.get(photo)[0]);
        Map<String, String> post = server.facebook.feed.get(0);
        // The post's picture points at the uploaded photo by its id, while link and message come
        // unchanged from the share intent.
        assertEquals("https://graph.facebook.com/" + photo + "/picture", post.get("picture"));
        assertEquals(share.getIntent().getStringExtra("siteUrl"), post.get("link"));
        assertEquals(share.getIntent().getStringExtra("text"), post.get("message"));
    }

    /** The picture's middle pixel. */
    private static int middle(Bitmap picture) {
        // The test pictures are one colour throughout, so the centre pixel alone shows which
        // picture an image view holds.
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    private static byte[] png(int colour) {
        // A 40x40 opaque bitmap of one colour, encoded as PNG so the colour survives exactly and
        // middle() can compare it by equality.
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Sidebar, Birthdays (not set up yet), Import from Facebook. */
    private static ActivityController<ZDCalendarActivity> importFromFacebook() {
        ActivityController<ZDCalendarActivity> launcher = Robolectric.buildActivity(ZDCalendarActivity.class).setup();
        // gointo is clicked before the sidebar is opened, as in the launcher tests.
        launcher.get().findViewById(R.id.gointo).performClick();
        launcher.get().findViewById(R.id.open_sidebar).performClick();
        GridView sidebar = (GridView) launcher.get().findViewById(R.id.calendar_grid_view);
        int row = 0;
        // Searches by uid rather than by position, and throws if no sidebar item matches.
        while (!((ZCalendar) sidebar.getItemAtPosition(row)).uid.equals(BIRTHDAYS)) {
            row++;
        }
        // The row index serves as both position and id; once the looper idles, the click has shown
        // the dialog that holds import_facebook.
        sidebar.performItemClick(sidebar.getChildAt(row), row, row);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the one the sidebar click just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.import_facebook).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    @Test
    public void theFacebookAccountChoiceStillBindsWhenTheScreenTurns() {
        Application app = RuntimeEnvironment.getApplication();
        ShareConfig facebook = ShareProvider.getProvider(app, "Facebook").getConfig();
        facebook.setToken("fb-token");
        // The expiry is in seconds since the epoch, one hour ahead. With this token and the user
        // id saved, the import goes on to the account list that the later click relies on.
        facebook.setExpiresTime(System.currentTimeMillis() / 1000 + 3600);
        facebook.saveValue("user_id", "100");
        ActivityController<ZDCalendarActivity> launcher = importFromFacebook();
        // Turned, both dialogs show again, and the import dialog's Facebook row still works.
        launcher.recreate();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Dialogs from before the recreate stay in the shown list, so only a dialog that is
        // showing and holds the row is clicked.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.import_facebook) != null) {
                dialog.findViewById(R.id.import_facebook).performClick();
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The latest dialog is the account list; choosing row 0 must bind the Birthdays calendar
        // to com.facebook#100.
        ListView accounts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        accounts.performItemClick(accounts.getChildAt(0), 0, 0);
        assertEquals("com.facebook#100", EventQueryFactory.getSettingsSource(app).findByUid(BIRTHDAYS).getExtra("facebook_uid"));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void facebookBirthdayImportFromTheSidebarBringsTwoFriendsIn() throws Exception {
        // Friends without a birthday are left out; Cleo comes on the second page of friends.
        String month = new SimpleDateFormat("MM").format(new Date());
        // The signed-in user has no birthday, while the two friends given this month's dates fall
        // on the 10th and the 20th, the days checked on the grid at the end.
        FacebookStandIn.User ann = new FacebookStandIn.User("100", "Ann Lee", null, "female");
        FacebookStandIn.User bob = new FacebookStandIn.User("101", "Bob Stone", month + "/10/1990", "male");
        // Each friend's picture is a one-colour PNG, later matched against the list's image views.
        bob.picture = png(0xff3a7bd5);
        ann.friends.add(bob);
        // These 25 friends have no birthday and must be dropped from the import.
        for (int i = 0; i < 25; i++) {
            ann.friends.add(new FacebookStandIn.User("2" + i, "Dan Wu " + i, null, "male"));
        }
        FacebookStandIn.User cleo = new FacebookStandIn.User("102", "Cleo Park", month + "/20", "female");
        cleo.picture = png(0xffd53a7b);
        ann.friends.add(cleo);
        server.facebook.addUser("fb-token", ann);
        Application app = RuntimeEnvironment.getApplication();
        ZDCalendarActivity launcher = importFromFacebook().get();
        WebView page = signInPage();
        client(page).shouldOverrideUrlLoading(page, "fbconnect://success#access_token=fb-token&expires_in=5183999");
        // Two redirects for the two permission requests, as in the weather share.
        client(page).shouldOverrideUrlLoading(page, "fbconnect://success#access_token=fb-token&expires_in=5183999");
        // The sign-in starts more than one service, so the loop skips ahead to the birthday
        // service's intent and throws if none comes.
        Intent binding = Shadows.shadowOf(app).getNextStartedService();
        while (!binding.getComponent().getClassName().equals(BirthdayAccountCalendarHandleSevice.class.getName())) {
            binding = Shadows.shadowOf(app).getNextStartedService();
        }
        // Started services are not run automatically, so the test creates this one and delivers a
        // start command, which starts the friend list read on the next line.
        Robolectric.buildService(BirthdayAccountCalendarHandleSevice.class, binding).create().startCommand(0, 1);
        final FriendListActivity list = Robolectric.buildActivity(FriendListActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        final ListView friends = (ListView) list.findViewById(R.id.list_view);
        // Waits for both rows and for both pictures, which load in the background.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return friends.getChildCount() == 2 && ((ImageView) friends.getChildAt(0).findViewById(R.id.renren_head)).getDrawable() != null
                        && ((ImageView) friends.getChildAt(1).findViewById(R.id.renren_head)).getDrawable() != null;
            }
        });
        // The list shows each friend's picture.
        assertEquals(0xff3a7bd5, middle(((BitmapDrawable) ((ImageView) friends.getChildAt(0).findViewById(R.id.renren_head)).getDrawable()).getBitmap()));
        assertEquals(0xffd53a7b, middle(((BitmapDrawable) ((ImageView) friends.getChildAt(1).findViewById(R.id.renren_head)).getDrawable()).getBitmap()));
        list.findViewById(R.id.finish).performClick();
        final EventDao events = EventQueryFactory.getReminderSource(app);
        // After finish, the imported events and the calendar binding are written in the
        // background, so the test waits for both.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return events.mapOriginIds(BIRTHDAYS, "com.facebook").size() == 2
                        && EventQueryFactory.getSettingsSource(RuntimeEnvironment.getApplication()).findByUid(BIRTHDAYS).getExtra("facebook_uid") != null;
            }
        });

        // The origin ids are the friends' ids, so exactly the two friends with birthdays were
        // imported.
        assertEquals(new HashSet<String>(Arrays.asList("101", "102")), events.mapOriginIds(BIRTHDAYS, "com.facebook").keySet());
        List<String> titles = new ArrayList<String>();
        // Events of type 1003 are read back as Alarm objects; each name is the friend's name
        // followed by the ping_birthday text.
        for (Object event : events.listByTypes(new int[] { 1003 })) {
            titles.add(((Alarm) event).getName());
        }
        assertTrue(titles.toString(), titles.contains("Bob Stone" + app.getString(R.string.ping_birthday)));
        assertEquals("com.facebook#100", EventQueryFactory.getSettingsSource(app).findByUid(BIRTHDAYS).getExtra("facebook_uid"));

        // The main screen took the change and still shows; a restart opens it, with Birthdays in
        // the sidebar and both birthdays on the grid.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The running launcher must still show the grid after the import.
        assertTrue(launcher.findViewById(R.id.calendar_view).isShown());
        launcher = Robolectric.buildActivity(ZDCalendarActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        GridView sidebar = (GridView) launcher.findViewById(R.id.calendar_grid_view);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < sidebar.getCount(); i++) {
            ZCalendar calendar = (ZCalendar) sidebar.getItemAtPosition(i);
            // The status is appended so that the check also pins the calendar's status at 0; null
            // items become null entries.
            names.add(calendar == null ? null : calendar.name + " " + calendar.status);
        }
        assertTrue(names.toString(), names.contains(app.getString(R.string.birthday_calendar) + " 0"));
        CalendarView grid = (CalendarView) launcher.findViewById(R.id.calendar_view);
        for (int day : new int[] { 10, 20 }) {
            SimpleDate date = SimpleDate.today();
            date.addDays(day - date.getDay());
            // Uses LauncherTest.cellOf, so each day must be drawn on the current month's grid, and
            // each must hold exactly one instance.
            CellData cell = (CellData) LauncherTest.cellOf(grid, date).getDayData().extra;
            assertEquals(1, cell.instances.size());
        }
    }
}
