/*
 * Handles download requests on the IntentService worker thread, one intent at a time, passing the
 * stream from HttpDownloader, along with the downloader, to the shared UpdateManager.
 */
package com.torvonix.android.common.update;

import android.app.IntentService;
import android.content.Intent;

import com.torvonix.download.DownloadSource;
import com.torvonix.download.HttpDownloader;

public class DownloadService extends IntentService {
    public DownloadService() {
        super("Download");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final int type = intent.getIntExtra("type", -1);
        final String url = intent.getStringExtra("URL");
        this.getBaseContext();
        final DownloadSource source = new HttpDownloader();
        final UpdateManager manager = UpdateManager.getInstance(null);

        // Type 1 carries an update response and type 2 an APK; any other type, including a missing
        // extra (-1), does nothing.
        switch (type) {
            case 1:
                manager.onUpdateResponse(source.fetchStream(url), source);
                break;
            case 2:
                manager.downloadApk(source.openStream(url), source);
                break;
        }
    }
}
