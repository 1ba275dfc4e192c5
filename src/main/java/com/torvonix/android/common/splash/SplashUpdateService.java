/*
 * Background service that refreshes splash configuration and images. onHandleIntent decides
 * whether to update: strategy version 1 also requires a connection, Wi-Fi only by default, while
 * other versions rely on SplashManager.shouldUpdate alone. performUpdate downloads the config,
 * turns entries that have an image into SplashInfo items keyed name + "_splash", runs
 * SplashDownloadTask inline on the service's worker thread, and then prunes the cache directory.
 * The static isUpdating flag makes an intent that arrives during an update do nothing.
 */
package com.torvonix.android.common.splash;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SplashUpdateService extends IntentService {
    /**
     * Shared by all instances in the process; set and cleared around each handled intent.
     */
    private static boolean isUpdating;

    public SplashUpdateService() {
        super("SplashUpdateService");
    }

    // Strips the suffix added by splashKey
    static String splashName(String key) {
        // For "a_b_splash" this returns "a_b". A key without "_" makes lastIndexOf return -1, and
        // substring then throws.
        return key.substring(0, key.lastIndexOf("_"));
    }

    private void performUpdate() {
        SplashManager man = null;
        man = SplashManager.getInstance();
        SplashConfigDownloader config = man.getConfig();
        // A failed config download ends the update without touching images or the update time.
        if (config.download(this) == 0) {
            man.getStrategyHandler();
            List entries = config.loadSplashes();

            Iterator iterator = entries.iterator(); while (iterator.hasNext()) {
                iterator.next();
            }

            // An empty configuration counts as success: the update time is recorded and the cache
            // is left as it is.
            if (entries.isEmpty()) {
                onUpdateSucceeded();
            } else {
                File cacheDir = SplashManager.getInstance().getImageDir();
                List list = new ArrayList(entries.size());
                SplashInfo entry;
                for (Iterator iterator1 = entries.iterator(); iterator1
                        .hasNext();) {
                    SplashEntry splash = (SplashEntry) iterator1.next();
                    // Skipped entries are still in the keep set used by removeStaleFiles, so their
                    // older cached files survive.
                    if (splash.image == null) {
                        continue;
                    }
                    entry = new SplashInfo();
                    entry.fileName = splashKey(splash.name);
                    entry.md5 = splash.image.md5;
                    entry.url = splash.image.url;
                    list.add(entry);
                }
                SplashDownloadContext downloadContext = new SplashDownloadContext(
                        this, list, cacheDir);
                SplashUpdateCallback callback = new SplashUpdateCallback(this);
                (new SplashDownloadTask(downloadContext, callback)).run();
                // run executes on this thread, so pruning happens only after every download has
                // been attempted.
                removeStaleFiles(entries, cacheDir);
            }
        }
    }

    /**
     * Prunes only when the directory holds more than 5 names. For example, with 6 files and 2
     * current entries, the other 4 files are deleted and their hash records removed so that a
     * future file of the same name is downloaded again.
     */
    private void removeStaleFiles(List entries, File cacheDir) {
        String keys[] = cacheDir.list();
        byte capacity = 5;
        if (entries != null && keys != null && keys.length > capacity) {
            ArrayList cached = new ArrayList(entries.size());
            Iterator iterator = entries.iterator();
            String key;
            while (iterator.hasNext()) {
                key = splashKey(((SplashEntry) iterator.next()).name);
                cached.add(key);
            }
            SharedPreferences.Editor editor = getSharedPreferences(
                    "splash_hash", 0).edit();
            String keys_[] = keys;
            int i = keys_.length;
            for (int j = 0; j < i; j++) {
                String fileName = keys_[j];
                if (!cached.contains(fileName)) {
                    (new File(cacheDir, fileName)).delete();
                    editor.remove(fileName);
                }
            }
            editor.commit();
        }
    }

    private static String splashKey(String name) {
        return name + "_splash";
    }

    final void onUpdateSucceeded() {
        Log.i(getPackageName(), "Update splash succeed");
        SplashManager splashmanager = SplashManager.getInstance();
        // LastUpdateTime is kept in "splash_pref", separate from the per-file hashes in
        // "splash_hash".
        getSharedPreferences("splash_pref", 0).edit()
                .putLong("LastUpdateTime", System.currentTimeMillis())
                .commit();
        if (SplashManager.getStrategyVersion(this) > 1) {
            SplashManager.restoreAlarm(this);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int strategyVersion;
        boolean shouldUpdate = false;

        if (!isUpdating) {
            isUpdating = true;
            SplashManager manager = SplashManager.getInstance();

            strategyVersion = SplashManager.getStrategyVersion(this);
            if (strategyVersion == 1) {

                // Without the extra, updates are limited to Wi-Fi.
                boolean onlyInWifi = intent.getBooleanExtra("OnlyInWifi", true);
                // 没网络，不更新；Wifi要网络类型是wifi，否则不更新
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                boolean isConnected = networkInfo != null && networkInfo.isConnected();
                if (onlyInWifi) {
                    // networkInfo cannot be null here, because isConnected is only true when it is
                    // non-null.
                    isConnected = isConnected && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
                }

                shouldUpdate = isConnected && SplashManager.getInstance().shouldUpdate(this);
            } else if (manager.shouldUpdate(this)) {
                //版本不是1，不走网络策略。
                shouldUpdate = true;
            }
            if (shouldUpdate) {
                performUpdate();
            }
            // Cleared only after performUpdate returns, so the guard covers the whole synchronous
            // download.
            isUpdating = false;
        }
    }
}
