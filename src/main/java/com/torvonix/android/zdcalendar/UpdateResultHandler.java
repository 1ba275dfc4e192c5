/*
 * Receives download outcomes for UpdateManager and turns them into notifications, result messages
 * and, after a successful download, an install prompt. Errors restart progress tracking through
 * UpdateDownloadTask, guarded by the manager's finished flag. Each onDownloaded call ends by
 * closing the update dialog and, when a listener is set and updateFlag is 0, notifying it through
 * the manager's handler.
 */
package com.torvonix.android.zdcalendar;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.torvonix.android.common.update.DownloadListener2;
import com.torvonix.android.common.update.UpdateInfo2;
import com.torvonix.android.zdcalendarinter.R;

import java.io.File;

// 更新结果处理回调
final class UpdateResultHandler implements DownloadListener2 {
	final UpdateManager manager;

	UpdateResultHandler(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onError() {
		// finished is cleared before the task starts, so later errors do nothing until finished is
		// set true again.
		if (manager.finished) {
			manager.finished = false;
			manager.createNotification();
			new UpdateDownloadTask(this).execute();
		}
	}
	
	@Override
	public final void onDownloaded(UpdateInfo2 updateInfo) {
		int resultCode = updateInfo.getStatus();
		Log.i("UpdateManager", "ResultCode=" + resultCode);

		// Statuses -2, 0 and 1 show nothing; unknown statuses show a result only when a
		// notification manager exists.
		switch (resultCode) {
		case -2:
		case 0:
		case 1:
			break;
		case -4:
			manager.createNotification();
			UpdateManager.showDownloadResult(manager, false, manager.context.getString(R.string.space_error));
			break;
		case -3:
		case 2:
			UpdateManager.showDownloadResult(manager, false, manager.context.getString(R.string.download_succeed));
			// The installer is pointed at a fixed file under external storage, built from the
			// package name plus .update/newpackage.apk, so the download must be written to that
			// path.
			String path = Environment.getExternalStorageDirectory() + "/torvonix/" + manager.context.getPackageName()
					+ ".update" + File.separator + "newpackage.apk";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
			manager.context.startActivity(intent);
			break;
		case -1:
			UpdateManager.showDownloadResult(manager, false, manager.context.getString(R.string.download_failed));
			break;
		default:
			if (manager.notificationManager != null) {
				UpdateManager.showDownloadResult(manager, true, null);
			}

			Log.e("UpdateManager", "Result code not valid!");
			break;
		}

		UpdateManager.dismissUpdateDialog(manager);

		if (manager.updateListener != null && manager.updateFlag == 0) {
			manager.handler.post(new UpdateResultRunnable(this));
		}
	}
}
