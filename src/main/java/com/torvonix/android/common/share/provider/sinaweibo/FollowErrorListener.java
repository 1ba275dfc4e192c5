/*
 * Volley error callback for WeiboProvider.follow. Whatever the VolleyError is, it tells the
 * provider's listener, if one is set, by calling onError with code 3.
 */
package com.torvonix.android.common.share.provider.sinaweibo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvonix.android.common.share.ShareListener;

final class FollowErrorListener implements Response.ErrorListener {
	
	final WeiboProvider provider;
	
	FollowErrorListener(WeiboProvider provider) {
		this.provider = provider;
	}
	
	@Override
	public final void onErrorResponse(VolleyError error) {
		ShareListener listener = provider.getListener();
		if (listener != null) {
			listener.onError(provider, 3);
		}
	}
}
