/*
 * Intercepts page loads in the auth web view of the dialog it was built with. A URL starting with
 * the configured redirect URI has its oauth_token and oauth_verifier stored in the shared config,
 * and then runAuthTask(1) is called. A redirect missing either value, or any other URL, is
 * reported through notifyError(1). In every case the dialog's activity is then finished.
 */
package com.torvonix.android.common.share.provider;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareProvider;

final class AuthWebViewClient extends WebViewClient {
	
	final TwitterAuthPage dialog;
	
	AuthWebViewClient(TwitterAuthPage dialog) {
		super();
		this.dialog = dialog;
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		
        String redirectUri = dialog.listener.getConfig().getRedirectUri();
        // A null redirect URI sends every load to the error branch.
        if (redirectUri != null && url.startsWith(redirectUri)) {
            Bundle values = ShareProvider.parseUrlParams(url);
            String token = values.getString("oauth_token");
            String verifier = values.getString("oauth_verifier");
            if (token == null || verifier == null) {
                dialog.listener.notifyError(1);
            } else {
            	ShareConfig config = dialog.listener.getConfig();
            	config.setToken(token);
            	config.saveValue("oauthVerifier", verifier);
            	dialog.listener.runAuthTask(1);
            }
        } else {
        	dialog.listener.notifyError(1);
        }
        
        dialog.activity.finish();
        
		// Returning false leaves the load itself to the web view.
		return false;
	}

}
