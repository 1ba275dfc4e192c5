/*
 * Runs on the analytics handler thread when an activity pauses. It stores the pause time in the
 * per-package session preferences and closes the timing window that Analytics.onActivityStart
 * opened in shared static fields. It then wraps one activity record under the current session id
 * and hands the payload to Analytics.sendOrCache, which posts it at once or caches it depending on
 * the stored report policy.
 */
package com.torvonix.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.torvonix.analytics.core.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ActivityReporter implements Runnable {
    private final String url;
    private final Context context;

    ActivityReporter(Context context, String url) {
	this.context = context;
	this.url = url;
    }

    @Override
    public final void run() {

	// 设置session pause time
	if (Config.debug)
	    Log.i("ZdaAgent", "pause,set session pause time");

	// Same preferences file and pausetime key that checkSession reads; the next start compares the
	// current time against this value to decide whether the session has timed out.
	SharedPreferences sessionSetting = context
		.getSharedPreferences(
			context.getPackageName() + "session",
			0);
	SharedPreferences.Editor sessionEditor = sessionSetting.edit();

	sessionEditor.putLong("pausetime", System.currentTimeMillis());
	sessionEditor.commit();

	// The duration depends on activityStartTime set by onActivityStart, e.g. start 1000 and end
	// 4500 give dr 3500; if no start was recorded, the start is still 0 and dr equals the end
	// time.
	Analytics.activityEndTime = System.currentTimeMillis();
	Analytics.activityDuration = Analytics.activityEndTime
		- Analytics.activityStartTime;

	JSONArray actJsonArr = new JSONArray();
	org.json.JSONObject actJsonObj = new org.json.JSONObject();

	JSONObject activityInfo = new JSONObject();
	JSONObject sessionObj = new JSONObject();
	JSONArray actJsonSessionArr = new JSONArray();

	try {
	    actJsonObj.put("st", Analytics.activityStartTime);
	    actJsonObj.put("et", Analytics.activityEndTime);
	    actJsonObj.put("dr", Analytics.activityDuration);
	    actJsonObj.put("n", Analytics.activityName);
	    actJsonArr.put(actJsonObj);
	    
	    activityInfo.put("bi", Analytics.baseInfo);
	    sessionObj.put("sid", Analytics.sessionId);
	    sessionObj.put("act", actJsonArr);
	    actJsonSessionArr.put(sessionObj);
	    activityInfo.put("ci", actJsonSessionArr);
	    if (Config.debug)
		Log.d("ZdaAgent", "activity->" + activityInfo.toString());
	} catch (JSONException e) {
	    // After a JSON error the partly built activityInfo is still passed on below.
	    e.printStackTrace();

	}
	Analytics.sendOrCache(this.context, this.url, activityInfo);

    }
}
