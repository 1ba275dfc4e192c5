/*
 * Keeps navigation inside the activity's web view and switches between the page and an error text.
 * A load error sets activity.loaded and hides the web view. When the page then finishes, history
 * is cleared and the no-network text shown; without an error, the web view is made visible and the
 * text hidden.
 */
package com.torvonix.android.zdcalendar;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torvonix.android.zdcalendarinter.R;

final class WebPageViewClient extends WebViewClient {
	final WebViewActivity activity;

	WebPageViewClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		TextView textErrorView = (TextView) activity.findViewById(R.id.textErrorView);
		if (activity.loaded) {
			activity.webView.clearHistory();
			// 0 is View.VISIBLE; in the other branch, 4 is View.INVISIBLE, which hides the text
			// but keeps its space.
			textErrorView.setVisibility(0);
			textErrorView.setText(activity.getString(R.string.no_net));
		} else {
			activity.loaded = false;
			activity.webView.setVisibility(0);
			textErrorView.setVisibility(4);
		}

		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.loaded = true;
		activity.webView.setVisibility(4);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loadUrl keeps every followed link in this web view instead of
		// handing it to another app.
		view.loadUrl(url);
		return true;
	}
}
