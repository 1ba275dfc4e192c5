/*
 * Runs Weibo login inside an AuthorizeActivity. startAuthorize looks up the provider and tries SSO
 * through the Weibo client. If the SSO service cannot be bound, it shows the OAuth web page at
 * once; otherwise it hides the content view and waits, and WeiboAuthCallback opens the web page if
 * SSO later fails. The client's answer comes back in onActivityResult, which stores the token in
 * the provider config or reports a cancel or an error, then finishes the activity. On the web
 * path, AuthWebViewClient handles the result instead.
 */
package com.torvonix.android.common.share.provider.sinaweibo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torvonix.android.common.share.ActivityHandler;
import com.torvonix.android.common.share.AuthorizeActivity;
import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareException;
import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.common.util.HttpUploader;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class WeiboAuthorizer implements ActivityHandler {
    
    /**
     * startAuthorize sets this field, and onActivityResult and WeiboAuthCallback read it, so
     * startAuthorize must run first on the same instance.
     */
    ShareProvider provider;

	/**
	 * Asks for response_type=token, so the token comes back as parameters of the redirect URL,
	 * which AuthWebViewClient parses. Returns null if encoding fails.
	 */
	private static String buildAuthUrl(ShareProvider provider) {
		ShareConfig config = provider.getConfig();
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", config.getAppKey());
		params.put("response_type", "token");
		params.put("redirect_uri", config.getRedirectUri());
		params.put("display", "mobile");

		String uri = null;
		try {
			uri = WeiboProvider.authorizeUrl + "?" + HttpUploader.encodeParams(params);
		} catch (UnsupportedEncodingException e) {
            e.printStackTrace();
		}
		return uri;
	}
	
	/**
	 * Sets up the activity's WebView and attaches AuthWebViewClient to catch the redirect. It then
	 * loads the login URL and makes both the WebView and its root view visible.
	 */
	static void showAuthPage(AuthorizeActivity activity, ShareProvider provider) {
		WebView web = activity.getWebView();
		web.setVerticalScrollBarEnabled(false);
		web.setHorizontalScrollBarEnabled(false);

		WebSettings settings = web.getSettings();
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptEnabled(true);

		web.setWebViewClient(new AuthWebViewClient(activity, provider));
		web.loadUrl(buildAuthUrl(provider));

		web.setVisibility(View.VISIBLE);
		web.getRootView().setVisibility(View.VISIBLE);
	}

	@Override
	public final void startAuthorize(AuthorizeActivity activity) {
	    provider = ShareProvider.getProvider(activity, "SinaWeibo");
		SsoListener listener = new WeiboAuthCallback(this, activity);
		SsoServiceConnection connection = new SsoServiceConnection(activity, provider, listener);
		// A false result means no SSO service could be bound, so the web page opens directly. A
		// true result hides the content while the client's login screen is started.
		if (!connection.bindSsoService()) {
			showAuthPage(activity, provider);
		} else {
			activity.findViewById(android.R.id.content).setVisibility(View.GONE);
		}
	}

	@Override
	public final void onActivityResult(AuthorizeActivity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode == 32973) {

			ShareListener listener = provider.getListener();
			if (resultCode == Activity.RESULT_OK) {

				// The client may name the error under either key, and either one being present
				// means failure.
				String error = data.getStringExtra("error");
				if (error == null) {
					error = data.getStringExtra("error_type");
				}

				if (error != null) {
					// With no listener to tell, the activity is simply closed.
					if (listener == null) {
						activity.finish();
						return;
					}
					
					// Both names mean the user declined, which is reported as a cancel rather than
					// an error.
					if (error.equals("access_denied") || error.equals("OAuthAccessDeniedException")) {
						listener.onCancel();
					} else {
						String description = data.getStringExtra("error_description");
						ShareException exp = new ShareException(description);
						listener.onError(provider, 1);
					}
				} else {
					// On success, the token, expiry and refresh token from the result extras are
					// stored in the provider config before the listener is told.
					ShareConfig config = provider.getConfig(); 
					config.setToken(data.getStringExtra("access_token"));
					config.setExpiresIn(data.getStringExtra("expires_in"));
					config.saveValue("refresh_token", data.getStringExtra("refresh_token"));
					if (listener != null) {
						listener.onSuccess(provider, 1, null);
					}
				}

			} else if (resultCode == Activity.RESULT_CANCELED) {
				// Backing out of the client counts as a cancel. Any other result code reports
				// nothing, but the activity still finishes.
				if (listener != null) {
					listener.onCancel();
				}
			}
			activity.finish();
		}
	}
}
