/*
 * Builds a QQ OAuth2 token-grant login URL from the TencentWeibo provider's app key and loads it
 * in the AuthorizeActivity's WebView, leaving the redirect to QZoneAuthClient. The activity must
 * be started in web mode (1), as TencentWeiboProvider.authorize does, because getWebView is null
 * otherwise.
 */
package com.torvonix.android.common.share.provider.tencentweibo;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.torvonix.android.common.share.ActivityHandler;
import com.torvonix.android.common.share.AuthorizeActivity;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.common.share.provider.qzone.QZoneAuthClient;
import com.torvonix.common.util.HttpUploader;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the QQ login page for Tencent Weibo. The token redirect is the same as QZone's, so
 * QZoneAuthClient stores the token and openid in this provider's config.
 */
public class TencentWeiboAuthorizer implements ActivityHandler {

	@Override
	public final void startAuthorize(AuthorizeActivity activity) {
		ShareProvider provider = ShareProvider.getProvider(activity, "TencentWeibo");
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("client_id", provider.getConfig().getAppKey());
		valueMap.put("response_type", "token");
		valueMap.put("redirect_uri", "auth://tauth.qq.com/");
		valueMap.put("display", "mobile");
		// Scopes for posting text (add_t) and posting with a picture (add_pic_t), the two
		// endpoints share uses.
		valueMap.put("scope", "add_t,add_pic_t");
		WebView webView = activity.getWebView();
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new QZoneAuthClient(activity, provider));
		try {
			webView.loadUrl("https://openmobile.qq.com/oauth2.0/m_authorize?" + HttpUploader.encodeParams(valueMap));
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is only logged, so the page stays blank.
			e.printStackTrace();
		}
		webView.setVisibility(View.VISIBLE);
	}

	/**
	 * Nothing is started for a result here, so results are ignored.
	 */
	@Override
	public final void onActivityResult(AuthorizeActivity activity, int requestCode, int resultCode, Intent data) { }
}
