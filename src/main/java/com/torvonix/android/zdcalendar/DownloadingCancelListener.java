/*
 * Handles the cancel button on the download screen: it asks the shared static downloader to cancel
 * if one exists, and shows the cancel message either way.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

import com.torvonix.android.zdcalendarinter.R;

final class DownloadingCancelListener implements View.OnClickListener {
    final DownloadingActivity activity;

    DownloadingCancelListener(DownloadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (DownloadingActivity.downloader != null) {
            DownloadingActivity.downloader.cancel();
        }
        activity.showMessage(activity.getResources().getString(R.string.cancel_download));
    }
}
