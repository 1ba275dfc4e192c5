package com.torvonix.android.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * The app's identity towards the servers: its distribution channel and service id come from the
 * application's meta-data in the manifest ("channel" and "sid").
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The application meta-data value under the name, as text; "" when it is not declared.
     */
    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(name) != null) {
                return String.valueOf(metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getChannel(Context context) {
        return getMetaData(context, "channel");
    }

    /**
     * The channel as the analytics base info reports it ("ch").
     */
    public static String getInfo(Context context) {
        return getChannel(context);
    }

    public static String getSid(Context context) {
        return getMetaData(context, "sid");
    }

    /**
     * The screen size in pixels, e.g. "720x1280".
     */
    public static String getScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
