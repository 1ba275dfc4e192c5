/*
 * Handles splash update results for SplashUpdateService. A finished update with status 0 or 5 is
 * reported back to the service through onUpdateSucceeded, and any other status is only logged.
 * Each splash downloaded with status 0 is announced in a broadcast carrying the device Sid, the
 * splash name, the image path and the image URL.
 */
package com.torvonix.android.common.splash;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torvonix.android.common.utils.DeviceUtils;

import java.io.File;

final class SplashUpdateCallback implements UpdateCallback {
    final SplashUpdateService service;

    SplashUpdateCallback(SplashUpdateService service) {
        this.service = service;
    }

    @Override
    public final void onUpdateFinished(int status) {
        if (status == 0 || status == 5) {
            service.onUpdateSucceeded();
        } else {
            Log.i("SplashUpdateService", "Update splash failed");
        }
    }

    @Override
    public final void onSplashDownloaded(int status, SplashInfo splash, File image) {
        if (status == 0) {
            final Context context = this.service;
            final Intent intent = new Intent("com.torvonix.android.action.ACTION_SPLASH_UPDATED");

            // setPackage limits delivery to receivers in this app's own package.
            intent.setPackage(context.getPackageName());
            intent.putExtra("Sid", DeviceUtils.getSid(context));
            // The splash name is sent in the form built by splashKey: the cache file name.
            intent.putExtra("SplashName", splash.fileName);
            intent.putExtra("ImagePath", image.getAbsolutePath());
            intent.putExtra("ImageUrl", splash.url);
            context.sendBroadcast(intent);
        }
    }
}
