/*
 * Runs the Facebook OAuth dialog inside the authorize activity's web view. isAvailable works out
 * the missing permissions and starts the authorize activity. start then sets up the web view,
 * loads the dialog URL and hands navigation to AuthWebViewClient. That client shares activity,
 * webView, authUrl and permissions with this step and reloads the dialog while permissions remain
 * missing.
 */
package com.torvonix.android.common.share.provider.facebook;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvonix.android.common.share.AuthorizeActivity;
import com.torvonix.android.common.share.ShareConfig;

import java.util.ArrayList;

final class WebLoginStep
  implements LoginStep
{
  Activity activity;
  final FacebookProvider provider;
  private WebViewClient client;
  WebView webView;
  String authUrl;
  /**
   * Permissions asked for in the current dialog. isAvailable sets them, and the client replaces
   * them after each successful round.
   */
  ArrayList permissions;

  WebLoginStep(FacebookProvider provider)
  {
    this.provider = provider;
    client = new AuthWebViewClient(this);
  }

  final void loadAuthUrl() {
    ShareConfig config = provider.getConfig();

    Bundle params = new Bundle();
    params.putString("app_id", config.getAppKey());
    params.putString("display", "touch");
    params.putString("redirect_uri", "fbconnect://success");
    params.putString("type", "user_agent");
    params.putString("scope", TextUtils.join(",", permissions));
    authUrl = FacebookProvider.buildUri("https://m.facebook.com/dialog/oauth", params).toString();
  }

  @Override
  public final void start(AuthorizeActivity activity) {
    this.activity = activity;
    webView = activity.getWebView();
    loadAuthUrl();

    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setAllowFileAccess(true);
    settings.setBuiltInZoomControls(false);

    webView.setWebViewClient(client);
    webView.loadUrl(authUrl);

    CookieManager.getInstance().removeAllCookie();
  }

  /**
   * Left empty because this flow ends in AuthWebViewClient, not in an activity result.
   */
  @Override
  public final void onActivityResult(AuthorizeActivity activity, int requestCode, int resultCode, Intent data)
  {
  }

  @Override
  public final boolean isAvailable() {
    permissions = FacebookProvider.listPermissionsForRequest(provider);
    // With nothing missing, this returns true without starting any activity, and, unlike
    // AppLoginStep, reports no result.
    if (!permissions.isEmpty())
      try {
        FacebookProvider.startAuthActivityForSecond(provider, FacebookShareProvider.class);
      } catch (ActivityNotFoundException e) {
        return false;
      }
    return true;
  }
}
