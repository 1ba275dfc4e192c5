/*
 * QZone share provider. share posts a QZoneShareParams as a multipart request to add_share, using
 * the stored token, app key and openid, and QZoneErrorListener handles failures. Authorization
 * runs through QZoneAuthorizer. Availability depends only on the stored expiry time.
 */
package com.torvonix.android.common.share.provider.qzone;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareContent;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.common.share.provider.tencentweibo.TencentMultipartRequest;

import java.util.HashMap;
import java.util.Map;

public final class QZoneProvider extends ShareProvider {

	public QZoneProvider(Context context, ShareConfig shareConfig) {
		super(context, shareConfig);
	}

	public final String getName() {
		return "QZone";
	}

	public final void share(ShareContent share) {
		Map<String, String> map = new HashMap<String, String>();
		// The cast throws ClassCastException for any other ShareContent subclass.
		QZoneShareParams params = (QZoneShareParams) share;
		map.put("format", "json");
		map.put("access_token", getConfig().getToken());
		map.put("oauth_consumer_key", getConfig().getAppKey());
		// Read from the key/value pairs that QZoneTokenTask saved from the me reply.
		map.put("openid", getConfig().getString2("openid"));
		map.put("comment", params.comment);
		map.put("title", params.title);
		map.put("url", params.url);
		map.put("type", "4");
		map.put("images", params.extraText);
		map.put("site", params.site);
		map.put("fromurl", params.fromUrl);
		TencentMultipartRequest request = new TencentMultipartRequest(
				"https://graph.qq.com/share/add_share", map, null, this,
				new QZoneErrorListener(this));
		// A 15000 ms timeout with 0 retries, so a failed share is reported once.
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0F));
		sendRequest(request);
	}

	public final boolean isAvailable() {
		// The expiry is compared with the current time in whole seconds. A stored value equal to
		// the current second still counts as available.
		return getConfig().getExpiresTime() >= System.currentTimeMillis() / 1000;
	}

	public final void authorize() {
		startAuthActivity(QZoneAuthorizer.class, 1);
	}
}
