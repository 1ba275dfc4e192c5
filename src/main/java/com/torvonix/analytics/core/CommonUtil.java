/*
 * Static lookups of the app's manifest data, the telephony operator, sensors, permissions,
 * connectivity and su files. Each call asks the Context's services afresh, and the class keeps no
 * state. A missing system service or package entry gives 0, "", null or false instead of an
 * exception.
 */
package com.torvonix.analytics.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;

/**
 * Facts about the device and the app that the agent reports.
 */
public final class CommonUtil {

    /**
     * Static-only; never instantiated.
     */
    private CommonUtil() {
    }

    /**
     * The service id the app declares as "sid" meta-data in its manifest, or 0 if it has none.
     */
    public static int getAppKey(Context context) {
        try {
            // Without GET_META_DATA, metaData stays null and the key would always be 0.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // An integer manifest value comes back as an Integer, so String.valueOf gives text
                // such as "1024". An absent key gives "null", which parseInt rejects, so the
                // method returns 0.
                return Integer.parseInt(String.valueOf(info.metaData.get("sid")));
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (Config.debug)
                Log.e("CommonUtil", "no package info", e);
        } catch (NumberFormatException e) {
            if (Config.debug)
                Log.e("CommonUtil", "no numeric sid", e);
        }
        return 0;
    }

    /**
     * The manifest's versionName, or "" when it can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // versionName is optional in the manifest and can be null.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Splits the operator code, e.g. "46001" into mcc 460 and mnc 1; null without an operator.
     */
    public static CellInfo getCellInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getNetworkOperator();
        // getNetworkOperator returns "" when no operator is registered. Anything shorter than four
        // characters (three for the mcc plus at least one for the mnc) is treated as no operator.
        if (operator == null || operator.length() < 4)
            return null;
        CellInfo info = new CellInfo();
        info.mcc = Integer.parseInt(operator.substring(0, 3));
        // The mnc may have two or three digits, and parsing drops leading zeros, so "310260" gives
        // 260 and "460001" gives 1.
        info.mnc = Integer.parseInt(operator.substring(3));
        return info;
    }

    public static boolean hasGravitySensor(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Only a default accelerometer is checked, since it senses gravity along with motion.
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    public static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission also grants when this app itself holds the permission, not
        // only when an IPC caller does.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network; otherwise isConnected
        // decides.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * True when an su binary is installed.
     */
    public static boolean isRooted() {
        // Only these two paths are checked; an su binary anywhere else reads as not rooted.
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }
}
