package com.torvonix.android.common.share.provider.qzone;

import android.app.Activity;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvonix.android.common.share.ShareProvider;

public final class QZoneAuthClient extends WebViewClient {
	ShareProvider provider;
	private Activity activity;

	public QZoneAuthClient(Activity activity, ShareProvider provider) {
		super();
		this.activity = activity;
		this.provider = provider;
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The scheme is swapped to http before parsing. replaceFirst hits the leading "auth",
		// because the check above guarantees the URL starts with it.
		if (url.startsWith("auth://tauth.qq.com/")) {
			Bundle bundle = ShareProvider.parseUrlParams(url.replaceFirst(
					"auth", "http"));
			QZoneTokenTask tokenTask = new QZoneTokenTask(this);
			// 3.0以上版本需要用线程池方式去执行AsyncTask
			if (Build.VERSION.SDK_INT >= 11) {
				tokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						bundle);
			} else {
				tokenTask.execute(bundle);
			}
			activity.finish();
			// Returning true stops the WebView from loading the redirect itself.
			return true;
		}

		return false;
	}

	public final void onReceivedSslError(WebView view,
			SslErrorHandler handler, SslError error) {
		// Any SSL error cancels the load instead of proceeding.
		handler.cancel();
	}

	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
