package com.torvonix.android.common.share.provider.renren;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.renn.rennsdk.c_2;
import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.common.share.ShareResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The avatar batches of a Renren friend load: a batch that fails is sent once more, and the load
 * reports its end whichever way its last batch ends.
 */
@RunWith(RobolectricTestRunner.class)
public class RenrenAvatarsTest {

    @Test
    public void aLastBatchThatFailsTwiceStillEndsTheLoad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(ShareProvider.class, "providerCache", null);
        RenrenProvider provider = (RenrenProvider) ShareProvider.getProvider(app, "Renren");
        final List<Map> results = new ArrayList<Map>();
        provider.setListener(new ShareListener() {
            public void onSuccess(ShareProvider shareProvider, int requestType, Map params) {
                results.add(params);
            }

            public void onError(ShareProvider shareProvider, int requestType) {
            }

            public void onCancel() {
            }
        });
        ShareResult request = new ShareResult();
        request.message = "friends";
        provider.failureCounts.put(request.message, Integer.valueOf(1));
        provider.friends = new ArrayList();
        // Signed out, the service turns the batch sent again down too.
        c_2.a(app).signIn(null, null, null, null);

        new RenrenPageListener(provider, request, false, new Long[] { 11L }).a("timed out");
        assertEquals(1, results.size());
        assertEquals(Boolean.TRUE, results.get(0).get("json_explain_finish"));
    }
}
