/*
 * Shows a web page in a WebView. onCreate builds a locale-specific address carrying app, locale,
 * channel, version and uuid query parameters, and loads it only when the network is connected;
 * otherwise it reveals an error text. The back key walks the page history before leaving the
 * activity. Downloads started in the page are routed to a WebDownloadListener, and startDownload
 * opens DownloadingActivity with the requested URL.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.torvonix.android.common.DeviceUtil;
import com.torvonix.android.zdcalendar.stats2.FeedbackHelper;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendarinter.R;

import java.util.Locale;

public class WebViewActivity extends Activity {
	WebView webView;
	boolean loaded;

	// 打开下载页
	static void startDownload(WebViewActivity activity, String url) {
		// Passes the URL under the "DownloadFromPage" extra and the fixed value 3 under
		// "Downloadwhich" to DownloadingActivity.
		Intent intent = new Intent(activity, DownloadingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("DownloadFromPage", url);
		bundle.putInt("Downloadwhich", 3);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview_layout);
		webView = (WebView) findViewById(R.id.WebView);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings settings = webView.getSettings();
		// JavaScript is on so that scripted pages work. File access and the built-in zoom controls
		// are turned off.
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(false);// 是否允许访问文件，默认允许
		settings.setBuiltInZoomControls(false);

		webView.setWebViewClient(new WebPageViewClient(this));

		if (CalendarUtils.isNetworkConnected(getApplicationContext())) {
			WebView webView = this.webView;
			String lang = Locale.getDefault().toString();
			// The locale picks the page suffix, compared without regard to case. For example,
			// "zh_CN" gives index_cn.html, "zh_TW" or "zh_HK" gives index_tw.html, and anything
			// else, such as "en_US" or plain "zh", gives index_en.html.
			String url = String.format("https://www.calendar-app.example/mobile/web/index_%s.html", lang.equalsIgnoreCase("zh_CN")
					? "cn"
					: (lang.equalsIgnoreCase("zh_HK") || lang.equalsIgnoreCase("zh_TW")) ? "tw" : "en");
			Uri.Builder builder = Uri.parse(url).buildUpon();
			// appendQueryParameter encodes each value. The raw locale string is also sent as
			// local_lang, next to the suffix chosen above.
			builder.appendQueryParameter("page_ver", "2").appendQueryParameter("appName", "zdcalendar")
					.appendQueryParameter("sid", "3009").appendQueryParameter("local_lang", lang)
					.appendQueryParameter("channel", getString(R.string.channel))
					.appendQueryParameter("ver", DeviceUtil.getVersionName(WebViewActivity.this))
					.appendQueryParameter("uuid", FeedbackHelper.getUuid(WebViewActivity.this));
			webView.loadUrl(builder.build().toString());
		} else {
			TextView textErrorView = (TextView) findViewById(R.id.textErrorView);
			// With nothing loaded and the history cleared, canGoBack stays false, so the back key
			// leaves the activity.
			webView.clearHistory();
			textErrorView.setVisibility(View.VISIBLE);
			textErrorView.setText(getString(R.string.no_net));
		}
		// The download listener is attached on both branches, after the load call.
		WebDownloadListener mWebDownLoadListener = new WebDownloadListener(this);
		webView.setDownloadListener(mWebDownLoadListener);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first pops WebView history. Only when there is none does the default handling
		// finish the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
