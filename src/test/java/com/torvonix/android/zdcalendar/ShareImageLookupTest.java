/*
 * Runs a festival share to Sina Weibo from start to finish against StandInServer. The test takes
 * the first festival of the configured groups, stores a picture on the site for that festival's
 * date, and gives the Weibo provider a token that is still valid. It then opens the festival
 * detail, taps share, builds the share page from the intent that was started, taps Send and polls
 * until a status arrives. The assertions link three things: the time the site was asked for, the
 * picture URL that was posted, and the short link at the end of the status.
 */
package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendarinter.R;

import java.text.SimpleDateFormat;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * A festival shared to Weibo: the share page looks up the picture the web site holds for that
 * festival's day, and the status is posted with it and the page's short link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ShareImageLookupTest {

    @Test
    public void festivalShareLooksUpItsPictureAndPostsIt() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // get(0).get(0) takes the first festival of the first group, so the configured groups
            // must not be empty.
            FestivalUtil.FestivalInfo festival = FestivalUtil.getFestivalGroups(app, GlobalPrefs.getFestivalGroup(app)).get(0).get(0);
            // The site lookup's time parameter is compared with this yyyy-MM-dd string at the end,
            // so both sides use the same pattern.
            String day = new SimpleDateFormat("yyyy-MM-dd").format(festival.date.toDate());
            String picture = server.site.putShareImage("festival", day, null, new byte[] { 1, 2, 3 });
            ShareConfig weibo = ShareProvider.getProvider(app, "SinaWeibo").getConfig();
            weibo.setToken("token-1");
            // The expiry is in seconds: current millis / 1000, plus 3600, which is one hour ahead.
            weibo.setExpiresTime(System.currentTimeMillis() / 1000 + 3600);

            Intent intent = new Intent(app, FestivalDetailActivity.class).putExtra("com.torvonix.android.zdcalendar.EXTRA_FESTIVAL_INFO", festival);
            FestivalDetailActivity detail = Robolectric.buildActivity(FestivalDetailActivity.class, intent).setup().get();
            detail.findViewById(R.id.topbar_share_btn).performClick();
            ShareActivity share = Robolectric.buildActivity(ShareActivity.class, Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
            share.findViewById(R.id.send).performClick();
            // Polls at most 200 times, sleeping 50 ms each round (about ten seconds), and idles
            // the main looper each time so that work posted to the main thread runs. The loop
            // stops early once a status exists.
            for (int i = 0; i < 200 && server.weibo.statuses.isEmpty(); i++) {
                Thread.sleep(50);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }

            // requests.get(0) assumes that the picture lookup is the first request the site
            // recorded.
            assertEquals(day, server.site.requests.get(0).params.get("time"));
            assertEquals(1, server.weibo.statuses.size());
            assertEquals(picture, server.weibo.statuses.get(0).get("url"));
            String link = share.getIntent().getStringExtra("siteUrl");
            assertTrue(server.weibo.statuses.get(0).get("status").endsWith(
                    " http://t.cn/" + server.weibo.shortUrls.get(link) + " " + share.getString(R.string.share_from_zdcalendar)));
        } finally {
            server.stop();
        }
    }
}
