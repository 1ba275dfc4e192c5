/*
 * Keeps one shared reporter that checks network connectivity and sends stats on a new thread
 * through UploadTask. uploadIfConnected also requires callback.shouldReport() to return true,
 * while upload skips that check.
 */
package com.torvonix.android.zdcalendar.stats2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class StatReporter {
    /**
     * Created on the first getInstance call; later calls return it and ignore their context and
     * callback.
     */
    private static StatReporter instance;
    private Context context;
    StatCallback callback;
    private ConnectivityManager connectivityManager;
    String baseUrl;

    private StatReporter(Context context, StatCallback callback) {
        this.context = context;
        this.callback = callback;
        this.connectivityManager = ((ConnectivityManager) context.getSystemService("connectivity"));
        // UploadTask appends callback.buildParams() to this prefix to form the request URL.
        this.baseUrl = "http://stat.example/?p=";
    }

    public static StatReporter getInstance(Context context, StatCallback callback) {
        if (instance == null) {
            instance = new StatReporter(context, callback);
        }
        return instance;
    }

    // Also records the type of the first connected network under "pknt".
    private boolean isConnected() {
        boolean isConnected = false;
        StatParams mStatParams = new StatParams(this.context);
        NetworkInfo[] networkInfoArray = this.connectivityManager.getAllNetworkInfo();

        // Stops at the first connected network, so the result is false only when none is connected
        // or the array is empty.
        for (NetworkInfo networkInfo : networkInfoArray) {
            isConnected = networkInfo.isConnected();

            if (!isConnected) {
                continue;
            }

            String typeName = networkInfo.getTypeName();
            if (typeName.equalsIgnoreCase("WIFI")) {
                // Records 1 for Wi-Fi and 2 for mobile; any other connected type records nothing
                // but still counts as connected.
                mStatParams.put("pknt", 1);
            } else if (typeName.equalsIgnoreCase("MOBILE")) {
                mStatParams.put("pknt", 2);
            }
            break;
        }

        return isConnected;
    }

    public final void uploadIfConnected() {
        // isConnected runs first, so shouldReport is consulted only when a network is up.
        if (isConnected() && callback.shouldReport()) {
            new Thread(new UploadTask(this)).start();
        }
    }

    public final void upload() {
        if (isConnected()) {
            new Thread(new UploadTask(this)).start();
        }
    }
}
