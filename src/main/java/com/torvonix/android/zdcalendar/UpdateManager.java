/*
 * Runs app update checks through one shared instance wrapping the common updater. startUpdateCheck
 * sends a query, and results reach UpdateResultHandler, which the instance initializer wires in. A
 * NewVersionDialog is shown when the reported status calls for it. Download progress and results
 * appear in a notification. Check history is kept in the "update_info" shared preferences: last
 * check time, version codes, cancel count and auto-update flag. startUpdateCheck must run first,
 * because it sets the context that the notification code uses.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.RemoteViews;

import com.torvonix.android.common.DeviceUtil;
import com.torvonix.android.common.update.DownloadListener2;
import com.torvonix.android.common.update.UpdateInfo;
import com.torvonix.android.common.update.UpdateInfo2;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendarinter.R;

import java.io.File;

/**
 * 软件升级的帮助类
 */
public final class UpdateManager {

    /**
     * Created when the class loads. Construction runs the instance initializer, which sets
     * updater.
     */
    private static UpdateManager instance = new UpdateManager();

    private UpdateManager() {}

    /**
     * Common-library updater that does the query and download. Every status and size read in this
     * class comes from its getUpdateInfo().
     */
    final com.torvonix.android.common.update.UpdateManager updater;

    /**
     * Caller's callback for query results, set by setUpdateListener or checkUpdateIfDue.
     */
    DownloadListener2 updateListener;

    /**
     * Set to 0 when a check starts and to 1 once the update dialog has been shown.
     */
    int updateFlag;

    Activity activity;

    /**
     * Set by startUpdateCheck and used for notifications, strings and intents; it stays null until
     * the first check.
     */
    Context context;

    NewVersionDialog updateDialog;

    boolean finished = true;

    private DownloadListener2 internalListener;

    /**
     * Created on first use, so it is bound to the looper of the thread that first calls
     * startUpdateCheck.
     */
    Handler handler;

    /**
     * Both this and notification are set by createNotification and must exist before the progress
     * or result methods run.
     */
    NotificationManager notificationManager;

    Notification notification;

    public static UpdateManager getInstance() {
        return instance;
    }

    /**
     * Shows the update dialog only if the current status calls for it.
     */
    public final void checkUpdate(Activity specifiedActivity) {
        startUpdate(specifiedActivity, false);
    }

    /**
     * Status 1 builds the dialog with true, and -2 or 0 with false. Any other status clears the
     * dialog and returns. updateFlag becomes 1 only if showDialogSafely reports that the dialog
     * was shown.
     */
    final void startUpdate(Activity specifiedActivity, boolean alwaysShowNotice) {
        activity = specifiedActivity;
        switch (getUpdateStatus()) {
        case 1:
            updateDialog = new NewVersionDialog(this, specifiedActivity, true, alwaysShowNotice);
            break;

        case -2:
        case 0:
            updateDialog = new NewVersionDialog(this, specifiedActivity, false, alwaysShowNotice);
            break;

        default:
            updateDialog = null;
        }

        if (updateDialog == null) {
            return;
        }
        if (CalendarUtils.showDialogSafely(updateDialog)) {
            updateFlag = 1;
        }
    }

    /**
     * Builds an ongoing, non-clearable notification with the download layout and the app name. Its
     * content intent is empty until showDownloadResult replaces it.
     */
    final void createNotification() {
        notification = new Notification();
        notification.icon = R.drawable.icon;
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

        RemoteViews downloadNoticeView = new RemoteViews(context.getPackageName(),
                R.layout.download_notification);
        downloadNoticeView.setTextViewText(R.id.appName, context.getString(R.string.app_name));
        notification.contentView = downloadNoticeView;
        Intent intent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        notification.contentIntent = contentIntent;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Reads the status of the updater's latest info; the same codes drive startUpdate and
     * showDownloadResult.
     */
    final int getUpdateStatus() {
        return updater.getUpdateInfo().getStatus();
    }

    public final void setUpdateListener(DownloadListener2 updateResultRecv) {
        updateListener = updateResultRecv;
    }

    public final UpdateInfo2 getUpdateInfo() {
        return updater.getUpdateInfo();
    }

    /**
     * Resets updateFlag and queries the update URL with the channel string. The answer comes back
     * through internalListener.
     */
    public final void startUpdateCheck(Context context) {
        this.context = context;
        if (handler == null) {
            handler = new Handler();
        }
        updateFlag = 0;
        UpdateInfo updateInfo = new UpdateInfo(context.getString(R.string.channel));
        updater.queryUpdate(context, context.getString(R.string.update_url), updateInfo);
    }

    {
        // Runs during construction. The common updater is fetched with internalListener so its
        // results reach UpdateResultHandler.
        internalListener = new UpdateResultHandler(this);
        updater = com.torvonix.android.common.update.UpdateManager.getInstance(internalListener);
    }

    /**
     * Records a check: the installed version, the last reported version and the current time.
     * CancelTimes is reset to 0 on success, then raised by one when cancelUpdate is true. For
     * example, stored 2 with isSuccess false and cancelUpdate true writes 3, while isSuccess true
     * and cancelUpdate true writes 1. AutoUpdate is set to the value of cancelUpdate.
     */
    final static void saveUpdateInfo(UpdateManager updateManager, Context context, boolean isSuccess, boolean cancelUpdate) {
        SharedPreferences updateInfos = context.getSharedPreferences("update_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = updateInfos.edit();
        editor.putInt("CurrentVersionCode", DeviceUtil.getVersionCode(context));
        editor.putInt("LastCheckVersionCode", updateManager.updater.getUpdateInfo().getVersionCode());
        editor.putLong("LastCheckTime", System.currentTimeMillis());
        int cancelTimes = updateInfos.getInt("CancelTimes", 0);
        if (isSuccess) {
            cancelTimes = 0;
        }
        
        if (cancelUpdate) {
            cancelTimes += 1;
            editor.putBoolean("AutoUpdate", true);
        } else {
            editor.putBoolean("AutoUpdate", false);
        }
        editor.putInt("CancelTimes", cancelTimes);
        editor.commit();
    }

    /**
     * A cancelled download removes the notification. Otherwise status -4 or -1 points a tap at
     * SettingsActivity's ShowUpdateDialog action, and status 2 points it at installing the
     * downloaded package. The notification then shows the description with the progress text
     * cleared.
     */
    static void showDownloadResult(UpdateManager updateManager, boolean canceled, String description) {
        updateManager.finished = true;
        if (canceled) {
            updateManager.notificationManager.cancel(R.layout.download_notification);
        } else {
            switch (updateManager.getUpdateStatus()) {
            case -4:
            case -1: {
                if (updateManager.notification == null) {
                    updateManager.createNotification();
                }
                // Tapping the notification reopens the update dialog in the settings
                Intent intent = new Intent(updateManager.context, SettingsActivity.class);
                intent.setAction("com.torvonix.android.zdcalendar.ShowUpdateDialog");
                PendingIntent contentIntent = PendingIntent.getActivity(updateManager.context, 0, intent, 0);
                updateManager.notification.contentIntent = contentIntent;
                break;
            }
            case 2: {
                // Tapping the notification installs the downloaded package
                String apkPath = Environment.getExternalStorageDirectory() + "/torvonix/"
                        + updateManager.context.getPackageName() + ".update" + File.separator + "newpackage.apk";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
                PendingIntent contentIntent = PendingIntent.getActivity(updateManager.context, 0, intent, 0);
                updateManager.notification.contentIntent = contentIntent;
                break;
            }
            default:
                break;
            }
            // Replaces the ongoing and no-clear flags, so the user can dismiss the result and a
            // tap removes it.
            updateManager.notification.flags = Notification.FLAG_AUTO_CANCEL;
            RemoteViews contentView = updateManager.notification.contentView;
            contentView.setTextViewText(R.id.progress, null);
            contentView.setTextViewText(R.id.description, description);
            updateManager.notificationManager.notify(R.layout.download_notification, updateManager.notification);
            updateManager.finished = true;
        }
    }

    /**
     * Returns -1 when nothing was saved, which passes the fewer-than-3 test in
     * UpdateResultCallback.
     */
    static int getCancelTimes(Context context) {
        return context.getSharedPreferences("update_info", Context.MODE_PRIVATE).getInt("CancelTimes", -1);
    }

    /**
     * Dropping the reference makes a later startUpdate build a fresh dialog.
     */
    static void dismissUpdateDialog(UpdateManager updateManager) {
        if (updateManager.updateDialog != null) {
            updateManager.updateDialog.dismiss();
            updateManager.updateDialog = null;
        }
    }

    /**
     * Blocks its thread, updating the notification once per second. It stops when the phase leaves
     * 2 or the downloaded size reaches the total.
     */
    static void updateDownloadProgress(UpdateManager updateManager) {
        RemoteViews contentView = updateManager.notification.contentView;
        UpdateInfo2 info = updateManager.updater.getUpdateInfo();
        int totalSize = info.getSize();
        int downloadState;
        int downloadedSize;
        // Refresh the notification once a second while the download runs
        do {
            downloadState = info.getPhase();
            downloadedSize = info.getDownloaded();
            int status = info.getStatus();
            if (downloadState == 2) {
                // For example, 512 of 2048 bytes shows 25%. Multiplying before dividing keeps
                // integer precision.
                contentView.setTextViewText(R.id.progress, downloadedSize * 100 / totalSize + "%");
            } else {
                contentView.setTextViewText(R.id.progress, null);
            }
            // Status -1 draws an empty bar while keeping the maximum.
            if (status == -1) {
                contentView.setProgressBar(R.id.progressBar, totalSize, 0, false);
            } else {
                contentView.setProgressBar(R.id.progressBar, totalSize, downloadedSize, false);
            }
            updateManager.notificationManager.notify(R.layout.download_notification, updateManager.notification);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // An interrupt only prints the trace, and polling continues.
                e.printStackTrace();
            }
        } while (downloadedSize < totalSize && downloadState == 2);
    }

    /**
     * Checks only when at least four hours (14,400,000 ms) have passed since LastCheckTime. With
     * no stored time (-1) the difference is huge, so the first call checks. Results go to a new
     * UpdateResultCallback.
     */
    public final void checkUpdateIfDue(Activity activity) {
        long lastCheckTime = activity.getSharedPreferences("update_info", Context.MODE_PRIVATE)
                .getLong("LastCheckTime", -1);
        long diff = System.currentTimeMillis() - lastCheckTime;
        if (diff >= 4 * 60 * 60 * 1000L) {
            updateListener = new UpdateResultCallback(this, activity);
            startUpdateCheck(activity);
        }
    }

    /**
     * Returns -1 until a check has been saved.
     */
    public static int getLastCheckVersionCode(Context context) {
        return context.getSharedPreferences("update_info", Context.MODE_PRIVATE).getInt(
                "LastCheckVersionCode", -1);
    }
}
