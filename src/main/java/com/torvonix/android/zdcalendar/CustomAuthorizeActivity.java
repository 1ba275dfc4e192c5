/*
 * Supplies the authorization web screen for AuthorizeActivity. initContentView builds a layout
 * with a WebView and a progress bar, sets a title, and getWebView hands that WebView to the base
 * class. CookieSyncManager is created before super.onCreate, and its syncing is started in
 * onResume and stopped in onPause.
 */
package com.torvonix.android.zdcalendar;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvonix.android.common.share.AuthorizeActivity;
import com.torvonix.android.zdcalendarinter.R;

public class CustomAuthorizeActivity extends AuthorizeActivity {
	private WebView webView;
	ProgressBar progressBar;
	private WebChromeClient chromeClient = new CustomAuthorizeProgressClient(this);

	@Override
	public final void initContentView() {
		// Only view mode 1 builds the screen; in any other mode webView stays null, so getWebView
		// returns null.
		if(getViewMode() != 1) {
			return;
		}
		// Window features must be requested before setContentView, so the progress feature is
		// asked for first.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.authorize_activity);
		getWindow().setFeatureInt(2, -3);
		getWindow().setFeatureInt(2, -1);
		View close = findViewById(R.id.topbarBackBtn);
		close.setOnClickListener(new CustomAuthorizeCloseListener(this));
		// Title precedence: the intent's "title" extra wins. Otherwise a known platform name maps
		// to a string that fills the authorize_page_name template. An unknown name leaves resId at
		// -1 and title null, so the layout's own title text stays.
		String title = getIntent().getStringExtra("title");
		if (title == null) {
			String name = getPlatformName();
			if (name != null) {
				int resId = -1;
				if ("SinaWeibo".equals(name)) {
					resId = R.string.sina_weibo;

				} else if ("Weixin".equals(name)) {
					resId = R.string.weixin_circle;

				} else if ("TencentWeibo".equals(name)) {
					resId = R.string.tencent_weibo;

				} else if ("Facebook".equals(name)) {
					resId = R.string.facebook;

				} else if ("QZone".equals(name)) {
					resId = R.string.qzone;

				} else if ("Renren".equals(name)) {
					resId = R.string.renren;

				}
				
				String shareName = resId > 0 ? getString(resId) : null;
				if (shareName != null) {
					title = getString(R.string.authorize_page_name, shareName);
				}
			}
		}
		if (title != null) {
			((TextView) findViewById(R.id.topbarTitle)).setText(title);
		}

		progressBar = (ProgressBar) findViewById(R.id.progress);
		webView = (WebView) findViewById(R.id.webview);
		webView.setWebChromeClient(chromeClient);
	}

	@Override
	public final WebView getWebView() {
		return webView;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// The CookieSyncManager instance must exist before super.onCreate and before the
		// getInstance calls in onResume and onPause.
		CookieSyncManager.createInstance(this);
		super.onCreate(bundle);
		return;
	}

	@Override
	protected void onPause() {
		super.onPause();
		CookieSyncManager.getInstance().stopSync();
		return;
	}

	@Override
	protected void onResume() {
		super.onResume();
		CookieSyncManager.getInstance().startSync();
		return;
	}
}
