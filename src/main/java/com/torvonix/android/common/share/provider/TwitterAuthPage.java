/*
 * Drives the Twitter authorization screen inside AuthorizeActivity: it installs its own
 * WebViewClient on the activity's WebView and loads the authorization URL saved by the
 * request-token step.
 */
package com.torvonix.android.common.share.provider;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvonix.android.common.share.ActivityHandler;
import com.torvonix.android.common.share.AuthorizeActivity;
import com.torvonix.android.common.share.ShareProvider;

/**
 * Twitter 授权页面所需要data
 * 
 * 
 */
public class TwitterAuthPage implements ActivityHandler {
    TwitterProvider listener;
    private WebViewClient client = new AuthWebViewClient(this);
    private WebView webView;
    Activity activity;

    @Override
    public final void startAuthorize(final AuthorizeActivity activity) {
        this.activity = activity;
        webView = activity.getWebView();
        webView.setWebViewClient(client);
        // The Twitter provider is looked up by name; when its config holds no "authUrl" the
        // WebView loads nothing.
        listener = (TwitterProvider) ShareProvider.getProvider(activity, "Twitter");
        String authUrl = listener.getConfig().getString2(
                "authUrl");
        if (authUrl != null) {
            webView.loadUrl(authUrl);
        }
    }

    @Override
    public final void onActivityResult(AuthorizeActivity activity, int requestCode,
            int resultCode, Intent data) {
    }
}
