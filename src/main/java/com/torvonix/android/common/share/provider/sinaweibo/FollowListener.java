/*
 * Volley success callback for WeiboProvider.follow. It ignores the response body and calls the
 * provider's listener, if one is set, with onSuccess, code 3 and no data.
 */
package com.torvonix.android.common.share.provider.sinaweibo;

import com.android.volley.Response;
import com.torvonix.android.common.share.ShareListener;

final class FollowListener implements Response.Listener {
	
	final WeiboProvider provider;
	
	FollowListener(WeiboProvider provider) {
		this.provider = provider;
	}
	
	@Override
	public final void onResponse(Object response) {
		ShareListener listener = provider.getListener();
		if (listener != null) {
			listener.onSuccess(provider, 3, null);
		}
	}
}
