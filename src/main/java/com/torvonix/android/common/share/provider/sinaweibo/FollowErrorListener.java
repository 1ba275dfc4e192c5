package com.torvonix.android.common.share.provider.sinaweibo;

import com.android.volley.aa;
import com.android.volley.u;
import com.torvonix.android.common.share.ShareListener;

/**
 * Reports a failed follow with code 3, the same code FollowListener uses for success.
 */
final class FollowErrorListener implements u {
	
	final WeiboProvider provider;
	
	FollowErrorListener(WeiboProvider provider) {
		this.provider = provider;
	}
	
	@Override
	public final void a(aa error) {
		ShareListener listener = provider.getListener();
		if (listener != null) {
			listener.onError(provider, 3);
		}
	}
}
