/*
 * Mirrors the WebView's page-load progress onto the authorization screen's progress bar, and hides
 * the bar once progress reaches the bar's maximum.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class CustomAuthorizeProgressClient extends WebChromeClient {
    final CustomAuthorizeActivity activity;

    CustomAuthorizeProgressClient(CustomAuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        // The check uses getMax rather than a fixed 100, so the cutoff follows whatever maximum
        // the bar holds.
        if (newProgress >= activity.progressBar.getMax())
            activity.progressBar.setVisibility(View.GONE);
    }
}
