/*
 * Runs the Weibo web login page in a WebView. On each page start it checks whether the browser has
 * been sent to the configured redirect URI. If so, it reads the result from that URL's parameters,
 * then either stores the token data in the provider's config or reports a cancel or an error to
 * the listener. After that it stops loading and finishes the activity. Other URLs load normally,
 * except sms: links, which go to the messaging app.
 */
package com.torvonix.android.common.share.provider.sinaweibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareException;
import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareProvider;

public final class AuthWebViewClient extends WebViewClient {

	/**
	 * Finished once the redirect URI is reached; also used to start the sms intent.
	 */
	private Activity activity;
	private ShareProvider provider;
	
	public AuthWebViewClient(Activity activity, ShareProvider provider) {
		this.activity = activity;
		this.provider = provider;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		 // This is a prefix match, so the redirect URI with any query or fragment appended counts
		 // as the result page.
		 if (url.startsWith(provider.getConfig().getRedirectUri())) {
			 Bundle values = ShareProvider.parseUrlParams(url);

			 String errorType = values.getString("error");
			 String errorCode = values.getString("error_code");
			 ShareListener listener = provider.getListener();

			 // Either parameter marks a failure. An access_denied error is reported as a cancel,
			 // and anything else goes to onError.
			 if (errorType != null || errorCode != null) {
				 if ("access_denied".equals(errorType)) {
					 if (listener != null) 
						 listener.onCancel();
				 } else {
					 if (listener != null) {
						 // An error_code that is not numeric makes Integer.parseInt throw
						 // NumberFormatException here, before the listener is told.
						 ShareException exp = new ShareException(errorType, errorCode != null ? Integer.parseInt(errorCode) : 0); 
						 listener.onError(provider, 1);
					 }
				 }
			 } else {
				 // Bundle.getString gives null for any key that is absent from the redirect URL,
				 // and such values are stored as they come.
				 ShareConfig config = provider.getConfig();
				 config.setToken(values.getString("access_token"));
				 config.setExpiresIn(values.getString("expires_in"));
				 config.saveValue("refresh_token", values.getString("refresh_token"));
				 if (listener != null) {
					 listener.onSuccess(provider, 1, null);
				 }
			 }
			 // Runs after every branch, so the redirect page itself is never shown and the login
			 // activity closes.
			 view.stopLoading();
			 activity.finish();
         } else {
        	 super.onPageStarted(view, url, favicon);
         }
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

    @Override  
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    	// Every SSL error cancels the load instead of proceeding.
    	handler.cancel(); 
    }

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = false;
        // An sms: link opens the messaging app with the rest of the URL as the address extra.
        // Returning true keeps the WebView from loading it.
        if(url.startsWith("sms:")){
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);         
            sendIntent.putExtra("address", url.replace("sms:", ""));    
            sendIntent.setType("vnd.android-dir/mms-sms");
            activity.startActivity(sendIntent);  
            result = true;
        } else {
            result = super.shouldOverrideUrlLoading(view,url);
        }
        return result;
	}
}
