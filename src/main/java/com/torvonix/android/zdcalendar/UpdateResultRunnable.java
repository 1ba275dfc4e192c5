package com.torvonix.android.zdcalendar;

/**
 * Posted on the manager's handler to pass the current update info to updateListener.onDownloaded
 * outside the download callback.
 */
final class UpdateResultRunnable implements Runnable {
	final UpdateResultHandler owner;

	UpdateResultRunnable(UpdateResultHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.manager.updateListener.onDownloaded(owner.manager.getUpdateInfo());
	}
}
