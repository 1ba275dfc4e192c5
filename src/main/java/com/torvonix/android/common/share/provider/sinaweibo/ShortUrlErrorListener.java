package com.torvonix.android.common.share.provider.sinaweibo;

import com.android.volley.aa;
import com.android.volley.u;

/**
 * If shortening fails, the status is still posted with the original long URL.
 */
final class ShortUrlErrorListener implements u {

	final WeiboShareData request;
	final WeiboProvider provider;
	
	ShortUrlErrorListener(WeiboProvider provider, WeiboShareData request) {
		this.provider = provider;
		this.request = request;
	}
	
	@Override
	public final void a(aa error) {
			provider.uploadStatus(request);
	}
}
