/*
 * Reports a failed friend-list page request as error 4, but only while the load keyed by the
 * result's message is not cancelled.
 */
package com.torvonix.android.common.share.provider.facebook;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvonix.android.common.share.ShareResult;

final class FriendsErrorListener implements Response.ErrorListener {

	final FacebookProvider owner;
	final ShareResult callback;
	
	FriendsErrorListener(FacebookProvider provider, ShareResult result) {
		super();
		owner = provider;
		callback = result;
	}
	
	@Override
	public final void onErrorResponse(VolleyError err) {
		boolean finished = (Boolean) owner.requestFinished.get(callback.message);
		if (!finished) {
			owner.notifyError(4);
		}
	}

}
