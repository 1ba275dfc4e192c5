/*
 * Shows and removes the shareable splash view over the main activity. showSplash adds the view
 * full screen to the host activity's content. hideSplash collapses and empties the view, then
 * continues the main activity's launch flow. hideSplash clears the host reference, so showSplash
 * cannot be called again on the same instance.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.torvonix.android.common.splash.SplashDisplay;
import com.torvonix.android.zdcalendar.view.ShareableSplashView;

final class SplashContainer implements SplashDisplay {
    private Activity hostActivity;
    final ZDCalendarActivity activity;

    public SplashContainer(ZDCalendarActivity activity, Activity hostActivity) {
        this.activity = activity;
        this.hostActivity = hostActivity;
    }

    public final void showSplash(View view) {
        ((ShareableSplashView) view).setInteractive(true);
        hostActivity.addContentView(view, new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.FILL_PARENT,
                                    ViewGroup.LayoutParams.FILL_PARENT));
    }

    public final void hideSplash(View view) {
        ShareableSplashView splashView = (ShareableSplashView) view;
        doCleanup(view, splashView);
        activity.startLaunchFlow();
    }

    private void doCleanup(View view, final ShareableSplashView splashView) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        // The zero size together with GONE takes the view out of the layout.
        params.width = 0;
        params.height = 0;

        splashView.setVisibility(View.GONE);

        // Drops the background, swing and side bitmaps so the splash images are released once the
        // view is hidden.
        splashView.setBackgroundImage((Drawable) null);
        splashView.recycleSwingBitmap();
        splashView.setSideBitmap(null);

        splashView.setInteractive(false);
        splashView.setOnTouchListener(null);

        hostActivity = null;
    }
}
