/*
 * Volley error callback for the status post made in WeiboProvider.uploadStatus. Whatever the
 * VolleyError is, it reports the failure to the provider's listener, when one is set, as onError
 * with code 2.
 */
package com.torvonix.android.common.share.provider.sinaweibo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvonix.android.common.share.ShareListener;

final class UploadErrorListener implements Response.ErrorListener {

	final WeiboProvider provider;
	
	UploadErrorListener(WeiboProvider provider) {
		this.provider = provider;
	}
	
	@Override
	public final void onErrorResponse(VolleyError error) {
		ShareListener listener = provider.getListener();
		if (listener != null) {
			listener.onError(provider, 2);
		}
	}
}
