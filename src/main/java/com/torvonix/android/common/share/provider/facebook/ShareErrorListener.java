package com.torvonix.android.common.share.provider.facebook;

import com.android.volley.aa;
import com.android.volley.u;
import com.torvonix.android.common.share.ShareListener;

/**
 * Profile request error: reports error 5 to the listener passed in, not to the provider's
 * listener.
 */
final class ShareErrorListener implements u {

	final FacebookProvider owner;
	final ShareListener callback;
	
	ShareErrorListener(FacebookProvider provider, ShareListener listener) {
		super();
		owner = provider;
		callback = listener;
	}
	
	@Override
	public final void a(aa err) {
		if (callback != null) {
			callback.onError(owner, 5);
		}
	}

}
