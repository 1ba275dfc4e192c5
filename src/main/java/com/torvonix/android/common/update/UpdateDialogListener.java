/*
 * Handles a tap in the update chooser dialog built by UpdateManager: entry 0 marks the update as
 * handed off and opens the store through the prepared intent, and entry 1 starts the in-app APK
 * download from the given URL.
 */
package com.torvonix.android.common.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

final class UpdateDialogListener implements DialogInterface.OnClickListener {
	
	final UpdateManager manager;
	final Context context;
	final Intent intent;
	final String url;

	UpdateDialogListener(UpdateManager manager, Context context, Intent intent, String url) {
		this.manager = manager;
		this.context = context;
		this.intent = intent;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// which is the index of the chosen entry in the chooser list
		if (which == 0) {
			// Status 4 with phase 0 matches what startUpdate sets when it opens a store directly,
			// so the callback sees the same result either way.
			manager.updateInfo.setStatus(4);
			manager.updateInfo.setPhase(0);
			if (UpdateManager.callback != null) {
				UpdateManager.callback.onDownloaded(manager.getUpdateInfo());
			}
			context.startActivity(intent);
		} else if (which == 1) {
			manager.startDownload(context, url);
			if (UpdateManager.callback != null) {
				DownloadListener2 downloadListener = UpdateManager.callback;
				manager.getUpdateInfo();
			}
		}
	}

}
