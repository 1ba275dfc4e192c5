/*
 * Reports a failed request as error 5 to the listener given at construction, not the provider's
 * own; with a null listener the failure is dropped.
 */
package com.torvonix.android.common.share.provider.facebook;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvonix.android.common.share.ShareListener;

final class ShareErrorListener implements Response.ErrorListener {

	final FacebookProvider owner;
	final ShareListener callback;
	
	ShareErrorListener(FacebookProvider provider, ShareListener listener) {
		super();
		owner = provider;
		callback = listener;
	}
	
	@Override
	public final void onErrorResponse(VolleyError err) {
		if (callback != null) {
			callback.onError(owner, 5);
		}
	}

}
