/*
 * Relays the downloader's events to the update download screen. Progress and total size drive the
 * screen's progress bar. Completion, failure and cancellation each reset the shared static
 * download state, cancel the notification whose id is the app icon's resource id, and finish the
 * screen; completion also hands the saved download path to the installer.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.util.DownloadListener2;

final class DownloadingCallback implements DownloadListener2 {
    final DownloadingActivity activity;

    DownloadingCallback(DownloadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadComplete() {
        // On success, the static download state is reset and the package handed to the installer
        // before the screen finishes.
        activity.showMessage(activity.getResources().getString(R.string.download_f));
        DownloadingActivity.clearDownloader();
        DownloadingActivity.installApk(activity, DownloadingActivity.downloadPath);
        activity.notificationManager.cancel(R.drawable.zdclock_icon);
        activity.finish();
    }

    @Override
    public final void onTotalSizeKnown(long totalSize) {
        // Both the maximum set here and each progress value are cast to int, so they stay on the
        // same byte scale while the file is under Integer.MAX_VALUE bytes, about 2 GB.
        DownloadingActivity.downloadSize = totalSize;
        activity.progressBar.setMax((int) totalSize);
    }

    @Override
    public final void onDownloadFailed(String error) {
        // On failure, the static download state is reset and the failure shown.
        activity.notificationManager.cancel(R.drawable.zdclock_icon);
        DownloadingActivity.clearDownloader();
        activity.showMessage(activity.getResources().getString(R.string.download_failed));
        activity.finish();
    }

    @Override
    public final void onDownloadCancelled() {
        DownloadingActivity.clearDownloader();
        activity.notificationManager.cancel(R.drawable.zdclock_icon);
        activity.finish();
    }

    @Override
    public final void onDownloadProgress(long downloadState) {
        activity.progressBar.setProgress((int) downloadState);
    }
}
