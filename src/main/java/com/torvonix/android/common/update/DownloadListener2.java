package com.torvonix.android.common.update;

/**
 * Told by UpdateManager when a check or a download ends (onDownloaded, with the state in
 * UpdateInfo2.getStatus()) and, while an APK downloads, after each chunk written (onError).
 */
public interface DownloadListener2 {
	void onDownloaded(UpdateInfo2 info);

	void onError();
}
