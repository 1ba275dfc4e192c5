/*
 * Receives a friend-list page body from Volley. A null body reports error 4, and any other body
 * goes to a new FriendsParseTask.
 */
package com.torvonix.android.common.share.provider.facebook;

import android.os.AsyncTask;
import android.os.Build;

import com.android.volley.Response;
import com.torvonix.android.common.share.ShareResult;

final class FriendsResponseListener implements Response.Listener {

	final FacebookProvider owner;
	final ShareResult callback;
	
	FriendsResponseListener(FacebookProvider provider, ShareResult result) {
		super();
		owner = provider;
		callback = result;
	}
	
	@Override
	public final void onResponse(Object obj) {
		String jsonStr = (String) obj;
        if (jsonStr == null) {
            owner.notifyError(4);
        } else {
        	FriendsParseTask task = 
        			new FriendsParseTask(owner, callback, jsonStr);
        	
        	// From API 11, plain execute runs tasks one at a time, so the thread pool lets this
        	// parse run without waiting behind other tasks.
        	if (Build.VERSION.SDK_INT >= 11/*Build.VERSION_CODES.HONEYCOMB*/) {
        		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
        				new Void[0]);
        	} else {
        		task.execute(new Void[0]);
        	}
        }
	}

}
