/*
 * Receives callbacks from the WeChat SDK: it creates the SDK handle from the app id resource and
 * passes both the launching intent and any later one to this handler. A response shows a toast for
 * its outcome and then closes the activity. Successful shares flush stored stats events under the
 * share-success key, while cancel, denial, other errors and unrecognised transactions clear them.
 * Lifecycle hooks open and close an analytics session and refresh stats configuration.
 */
package com.torvonix.android.zdcalendarinter.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torvonix.android.zdcalendar.stats.FlurryHelper;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendarinter.R;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onNewIntent relies on this handle, which is created only here.
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_app_id));
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that a later getIntent returns this one rather than the
        // launching intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsReporter.refreshOnlineConfig(this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are only logged.
        Log.d("", "onReq");
    }

    final private static String FLURRY_SHARE_SUCCEED = "分享成功";

    @Override
    public void onResp(BaseResp resp) {
        // Every switch branch overwrites this value.
        int resId = R.string.errcode_unknown;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                resId = R.string.errcode_success;
                String transaction = resp.transaction;
                // An empty transaction, or one starting with "1" or "0", flushes the stored
                // events; any other prefix, e.g. "2x", clears them.
                if (TextUtils.isEmpty(transaction)) {
                    Log.d("", "transaction");
                    StatsReporter.flushStoredEvents(this, FLURRY_SHARE_SUCCEED);
                } else if (transaction.startsWith("1")) {
                    StatsReporter.flushStoredEvents(this, FLURRY_SHARE_SUCCEED);
                } else if (transaction.startsWith("0")) {
                    StatsReporter.flushStoredEvents(this, FLURRY_SHARE_SUCCEED);
                } else {
                    StatsReporter.clearStoredEvents(this, FLURRY_SHARE_SUCCEED);
                    Log.d("", "error");
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                resId = R.string.errcode_cancel;
                StatsReporter.clearStoredEvents(this, FLURRY_SHARE_SUCCEED);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                resId = R.string.errcode_deny;
                StatsReporter.clearStoredEvents(this, FLURRY_SHARE_SUCCEED);
                break;
            default:
                resId = R.string.errcode_unknown;
                StatsReporter.clearStoredEvents(this, FLURRY_SHARE_SUCCEED);
                break;
        }

        // The activity closes after each response, so it lives only as long as one callback.
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stats are initialised on every resume, matching the refresh done in onPause.
        StatsReporter.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The session opened here is ended in onStop, so the two stay paired across visible
        // periods.
        FlurryHelper.startFlurrySession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryHelper.endFlurrySession(this);
    }
}
