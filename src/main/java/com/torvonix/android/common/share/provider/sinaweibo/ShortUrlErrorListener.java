/*
 * Volley error callback for the short-URL request in WeiboProvider.share. A shortening failure is
 * not reported; the status is posted with its text unchanged through uploadStatus.
 */
package com.torvonix.android.common.share.provider.sinaweibo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ShortUrlErrorListener implements Response.ErrorListener {

	final WeiboShareData request;
	final WeiboProvider provider;
	
	ShortUrlErrorListener(WeiboProvider provider, WeiboShareData request) {
		this.provider = provider;
		this.request = request;
	}
	
	@Override
	public final void onErrorResponse(VolleyError error) {
			provider.uploadStatus(request);
	}
}
