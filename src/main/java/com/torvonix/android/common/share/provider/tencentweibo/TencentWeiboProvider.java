package com.torvonix.android.common.share.provider.tencentweibo;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareContent;
import com.torvonix.android.common.share.ShareProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Tencent Weibo provider. It posts the text, with the local image when imageMode is 0, through the
 * QQ open API.
 */
public final class TencentWeiboProvider extends ShareProvider {

	public TencentWeiboProvider(Context context, ShareConfig config) {
		super(context, config);
	}

	@Override
	public final String getName() {
		// Must stay "TencentWeibo", because TencentWeiboAuthorizer looks this provider up by it.
		return "TencentWeibo";
	}

	@Override
	public final void share(ShareContent content) {
		TencentShareContent shareContent = (TencentShareContent) content;
		Map<String, String> params = new HashMap<String, String>();
		params.put("format", "json");
		params.put("access_token", getConfig().getToken());
		params.put("oauth_consumer_key", getConfig().getAppKey());
		params.put("openid", getConfig().getString2("openid"));
		params.put("content", shareContent.text);

		// A local image goes up with the text; a network image is not sent.
		String url = "https://graph.qq.com/t/add_t";
		String imagePath = null;
		if (shareContent.imageMode == 0 && !TextUtils.isEmpty(shareContent.imageUrl)) {
			url = "https://graph.qq.com/t/add_pic_t";
			imagePath = shareContent.imageUrl;
		}
		TencentMultipartRequest request = new TencentMultipartRequest(url, params, imagePath, this,
				new TencentErrorListener(this));
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
		sendRequest(request);
	}

	@Override
	public final boolean isAvailable() {
		// Expiry time is in seconds, as QZoneTokenTask stores it.
		return getConfig().getExpiresTime() >= System.currentTimeMillis() / 1000;
	}

	@Override
	public final void authorize() {
		startAuthActivity(TencentWeiboAuthorizer.class, 1);
	}
}
