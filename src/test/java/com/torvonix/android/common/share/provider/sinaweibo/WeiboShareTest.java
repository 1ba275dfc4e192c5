/*
 * Checks WeiboProvider's share against the StandInServer. The provider is looked up by name, given
 * a token and a listener that records each outcome. A text holding a link plus an image URL is
 * shared, and the test polls the main looper until the listener fires. It then checks that exactly
 * one status was posted, carrying the shortened text, the image URL and the token.
 */
package com.torvonix.android.common.share.provider.sinaweibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.StandInServer;

/**
 * A Weibo share goes through Volley to the stand-in of api.weibo.com: the link in the text is
 * shortened first, then the status is posted with the shortened text.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void shareShortensTheLinkAndPostsTheStatus() throws Exception {
        // Holds requestType on success and its negation on error, so the sign tells the outcome;
        // the polling loop stops at the first entry.
        final List<Integer> results = new ArrayList<Integer>();
        // The cast throws ClassCastException if "SinaWeibo" resolves to another provider class.
        WeiboProvider provider = (WeiboProvider) ShareProvider.getProvider(RuntimeEnvironment.getApplication(), "SinaWeibo");
        // Expected back as the access_token parameter of the posted status.
        provider.getConfig().setToken("token-1");
        provider.setListener(new ShareListener() {
            @Override
            public void onSuccess(ShareProvider p, int requestType, Map<String, String> params) {
                results.add(requestType);
            }

            @Override
            public void onError(ShareProvider p, int requestType) {
                results.add(-requestType);
            }

            @Override
            public void onCancel() {
            }
        });

        WeiboShareData data = new WeiboShareData();
        data.text = "Spring Festival http://www.calendar-app.example/f/1 see you";
        // With this media type the test expects extraText to be sent as the status's url
        // parameter.
        data.mediaType = 1;
        data.extraText = "http://imgcdn.example/pic/1.jpg";
        provider.share(data);

        // Listener callbacks are delivered on the main looper, which idle() runs here; at most 200
        // rounds of 50 ms, about 10 seconds.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // One callback only, and positive: the post succeeded.
        assertEquals(1, results.size());
        assertTrue(results.get(0) > 0);
        assertEquals(1, server.weibo.statuses.size());
        Map<String, String> status = server.weibo.statuses.get(0);
        // Only the link is replaced by the server's short form; the text around it is kept.
        assertEquals("Spring Festival http://t.cn/rs see you", status.get("status"));
        assertEquals("http://imgcdn.example/pic/1.jpg", status.get("url"));
        assertEquals("token-1", status.get("access_token"));
    }
}
