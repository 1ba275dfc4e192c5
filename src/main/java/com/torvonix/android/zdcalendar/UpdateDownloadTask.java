/*
 * Runs UpdateManager.updateDownloadProgress for the handler's manager on a background thread; it
 * is started from UpdateResultHandler.onError and returns null.
 */
package com.torvonix.android.zdcalendar;

import android.os.AsyncTask;

final class UpdateDownloadTask extends AsyncTask {
	final UpdateResultHandler owner;

	UpdateDownloadTask(UpdateResultHandler owner) {
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		UpdateManager.updateDownloadProgress(owner.manager);
		return null;
	}
}
