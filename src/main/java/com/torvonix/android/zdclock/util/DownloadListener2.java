package com.torvonix.android.zdclock.util;

/**
 * Told by FileDownloader, on the thread that created it, how a download goes.
 */
public interface DownloadListener2 {

	void onTotalSizeKnown(long totalSize);

	/**
	 * The number of bytes written so far.
	 */
	void onDownloadProgress(long downloaded);

	void onDownloadComplete();

	/**
	 * The error text may be null.
	 */
	void onDownloadFailed(String error);

	void onDownloadCancelled();
}
