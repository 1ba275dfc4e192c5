package com.torvonix.android.common.share.provider.sinaweibo;

import com.android.volley.v;
import com.torvonix.android.common.share.ShareListener;

/**
 * Reports a successful follow with code 3. The response body is not read.
 */
final class FollowListener implements v {
	
	final WeiboProvider provider;
	
	FollowListener(WeiboProvider provider) {
		this.provider = provider;
	}
	
	@Override
	public final void a(Object response) {
		ShareListener listener = provider.getListener();
		if (listener != null) {
			listener.onSuccess(provider, 3, null);
		}
	}
}
