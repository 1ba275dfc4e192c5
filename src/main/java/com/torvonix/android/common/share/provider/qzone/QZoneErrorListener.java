/*
 * Turns any Volley error on a QZone share request into error code 2 on the provider's listener,
 * and skips the call when no listener is set.
 */
package com.torvonix.android.common.share.provider.qzone;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvonix.android.common.share.ShareListener;

final class QZoneErrorListener implements Response.ErrorListener {
	final QZoneProvider owner;
	
	QZoneErrorListener(QZoneProvider owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onErrorResponse(VolleyError error) {
		ShareListener listener = owner.getListener();
		if (listener != null)
			listener.onError(owner, 2);
	}
}
