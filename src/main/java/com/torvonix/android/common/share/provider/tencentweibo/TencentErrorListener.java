package com.torvonix.android.common.share.provider.tencentweibo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvonix.android.common.share.ShareListener;

/**
 * Reports a failed post as code 2, only when a listener is set.
 */
final class TencentErrorListener implements Response.ErrorListener {
	final TencentWeiboProvider owner;

	TencentErrorListener(TencentWeiboProvider owner) {
		this.owner = owner;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		ShareListener listener = owner.getListener();
		if (listener != null)
			listener.onError(owner, 2);
	}
}
