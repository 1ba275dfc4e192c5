/*
 * Builds a single heartbeat event named live with acc 1 and tp 3, attached to the shared base info
 * but with no session id. It posts the event straight to the server without going through the
 * cache. The callback receives the HTTP success flag, or false if the JSON could not be built.
 */
package com.torvonix.analytics;

import android.content.Context;
import android.util.Log;

import com.torvonix.analytics.core.Config;
import com.torvonix.analytics.core.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传心跳包, 并将上传结果通知回调
 */
final class AliveReporter implements Runnable {
    private final Context context;
    private final String url;
    private final ResultCallback callback;

    AliveReporter(
	    ResultCallback callback,
	    Context context,
	    String url) {
	this.callback = callback;
	this.context = context;
	this.url = url;
    }

    @Override
    public final void run() {

	JSONObject eventInfo = new JSONObject();
	JSONObject sessionInfo = new JSONObject();
	JSONArray sessionArr = new JSONArray();
	JSONObject json = new JSONObject();
	JSONArray evtJsonArr = new JSONArray();

	try {

	    json.put("st", System.currentTimeMillis());
	    json.put("n", "live");
	    json.put("acc", 1);
	    json.put("tp", 3);
	    evtJsonArr.put(json);
	    sessionInfo.put("evt", evtJsonArr);
	    sessionArr.put(sessionInfo);
	    eventInfo.put("bi", Analytics.baseInfo);
	    eventInfo.put("ci", sessionArr);

	    // sendToServer catches its own exceptions and returns false, so a network failure reaches
	    // the callback as false rather than as an exception.
	    callback.onResult(Analytics.sendToServer(
		    url,
		    eventInfo));

	} catch (JSONException e) {
	    if (Config.debug)
		Log.e("ZdaAgent", "json error in i am alive", e);
	    callback.onResult(false);
	}

    }

}
