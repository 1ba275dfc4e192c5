package com.torvonix.android.common.share.provider.sinaweibo;

import com.android.volley.aa;
import com.android.volley.u;
import com.torvonix.android.common.share.ShareListener;

/**
 * Reports a failed status post to the share listener with code 2, if a listener is set.
 */
final class UploadErrorListener implements u {

	final WeiboProvider provider;
	
	UploadErrorListener(WeiboProvider provider) {
		this.provider = provider;
	}
	
	@Override
	public final void a(aa error) {
		ShareListener listener = provider.getListener();
		if (listener != null) {
			listener.onError(provider, 2);
		}
	}
}
