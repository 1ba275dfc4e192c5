package com.torvonix.android.common.update;

/**
 * What an update check asks for: the channel path appended to the update URL (also the channel
 * the answer must name), and whether the update is forced.
 */
public class UpdateInfo {
	public String url;
	public boolean forceUpdate;

	public UpdateInfo(String url) {
		this.url = url;
	}
}
