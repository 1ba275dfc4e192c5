package com.torvonix.download;

import java.io.InputStream;

/**
 * Where the updater reads from: an update info file and an APK, both by URL.
 */
public interface DownloadSource {

	/**
	 * Opens a stream for a large download; disconnect() closes the connection behind it.
	 */
	InputStream openStream(String url);

	void disconnect();

	/**
	 * Fetches a small document; null unless the server answers 200.
	 */
	InputStream fetchStream(String url);
}
