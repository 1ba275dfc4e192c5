/*
 * Drives the web-view login by intercepting each navigation of the authorize page. The success
 * redirect carries the result in its query: it is checked for errors, then the token is saved with
 * its expiry, and the dialog is loaded again while permissions are still missing. The cancel
 * redirect just closes the activity. The client reads and writes the owning WebLoginStep's fields,
 * so it needs that step's start to have set activity and webView first.
 */
package com.torvonix.android.common.share.provider.facebook;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvonix.android.common.share.ShareProvider;

final class AuthWebViewClient extends WebViewClient {
  final WebLoginStep step;

  AuthWebViewClient(WebLoginStep step) {
    this.step = step;
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    super.onReceivedError(view, errorCode, description, failingUrl);
  }

  @Override
  public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    super.onReceivedSslError(view, handler, error);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (url.startsWith("fbconnect://success")) {
      // The scheme is rewritten to http before the query parameters are parsed.
      Bundle parsedUrl = ShareProvider.parseUrlParams(url.replace("fbconnect", "http"));

      String error = parsedUrl.getString("error");
      if (error == null) {
        error = parsedUrl.getString("error_type");
      }

      String errorMsg = parsedUrl.getString("error_msg");
      if (errorMsg == null) {
        errorMsg = parsedUrl.getString("error_description");
      }

      // Either key of either pair is enough to fail the login, e.g. a redirect with
      // error=access_denied.
      if ((error != null) || (errorMsg != null)) {
        step.provider.notifyError(1);
        step.activity.finish();
      } else {
        FacebookProvider provider = step.provider;
        Object obj = parsedUrl.get("expires_in");
        String accessToken = parsedUrl.getString("access_token");

        long at = FacebookProvider.toLong(obj);

        if ((at == 0L) || (accessToken == null)) {
          provider.notifyError(1);
          step.activity.finish();
        } else {
          // expires_in is relative, so it is added to the current time in seconds, e.g. now
          // 1,000,000 plus 3600 gives 1,003,600.
          long expiresAt = System.currentTimeMillis() / 1000L + at;

          FacebookProvider.saveToken(provider, accessToken, expiresAt);
          // The permissions asked for in this round are recorded as granted, and then the missing
          // list is worked out again for the next round.
          FacebookProvider.addPermissions(provider, step.permissions);

          step.permissions = FacebookProvider.listPermissionsForRequest(provider);

          if (step.permissions.isEmpty()) {
            FacebookProvider.notifyShareResult(provider, 1);
            step.activity.finish();
          } else {
            step.loadAuthUrl();
            step.webView.loadUrl(step.authUrl);
          }
        }
      }
      return true;
    }if (url.startsWith("fbconnect://cancel")) {
      step.activity.finish();
      return true;
    }if (url.contains("touch")) {
      return false;
    }

    // Any other link opens through ACTION_VIEW outside the web view, and returning true stops the
    // web view from loading it.
    step.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));

    return true;
  }
}
