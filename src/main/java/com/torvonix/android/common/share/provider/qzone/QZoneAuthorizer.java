/*
 * Starts QZone authorization inside an AuthorizeActivity. startAuthorize looks up the provider
 * registered as "QZone" and sets up the activity's WebView with JavaScript and a QZoneAuthClient.
 * It then loads an OAuth URL built from the provider's app key. The token comes back through the
 * redirect that the client intercepts, so onActivityResult has nothing to do.
 */
package com.torvonix.android.common.share.provider.qzone;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.torvonix.android.common.share.ActivityHandler;
import com.torvonix.android.common.share.AuthorizeActivity;
import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.common.util.HttpUploader;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class QZoneAuthorizer implements ActivityHandler {
	private static String buildAuthUrl(ShareProvider provider) {
		ShareConfig config = provider.getConfig();
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("client_id", config.getAppKey());
		valueMap.put("response_type", "token");
		valueMap.put("redirect_uri", "auth://tauth.qq.com/");
		valueMap.put("display", "mobile");
		valueMap.put("scope", "add_share,add_t,add_pic_t,upload_pic,add_idol,add_one_blog");
		String url = null;
		try {
			url = "https://openmobile.qq.com/oauth2.0/m_authorize?" + HttpUploader.encodeParams(valueMap);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}
	
	@Override
	public final void startAuthorize(AuthorizeActivity activity) {
		ShareProvider provider = ShareProvider.getProvider(activity, "QZone");
		WebView webView = activity.getWebView();
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		// The client is set before loadUrl so that it sees every navigation of this page,
		// including the final redirect.
		webView.setWebViewClient(new QZoneAuthClient(activity, provider));
		webView.loadUrl(buildAuthUrl(provider));
		webView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public final void onActivityResult(AuthorizeActivity activity, int requestCode, int resultCode, Intent data) { }
}
