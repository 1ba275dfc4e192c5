package com.torvonix.android.zdcalendar.stats2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.torvonix.android.common.UuidUtils;

/**
 * Identity of this install for feedback mails, the statistics report and the web pages: the id
 * sent as "uuid", and the name and version of a package.
 */
public final class FeedbackHelper {

    public static String getUuid(Context context) {
        return UuidUtils.getUuid(context);
    }

    /**
     * The versionName of the named package, or "" when it is not installed or has none.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The package's label and version, e.g. "Calendar 5.2.1", for the subject of a feedback mail.
     * An unknown package is named by its package name.
     */
    public static String getFeedbackTitle(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        String label = packageName;
        try {
            label = pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return label + " " + getVersionName(context, packageName);
    }
}
