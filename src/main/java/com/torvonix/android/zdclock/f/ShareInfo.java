/*
 * Holder for a shared link: size, timestamp, link and thumbnail URLs, and title. Fields are filled
 * through setters and read back only through toString.
 */
package com.torvonix.android.zdclock.f;

public final class ShareInfo {
	private long size;
	private long timestamp;
	private String linkUrl;
	private String thumbUrl;
	private String title;

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "size=" + size + ",linkUrl=" + linkUrl + ",thumbUrl=" + thumbUrl
				+ ",title=" + title;
	}
}
