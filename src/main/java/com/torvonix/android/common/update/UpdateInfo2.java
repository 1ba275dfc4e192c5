/*
 * Serializable holder for one update's state. It keeps the offered version, APK path and checksum,
 * store name and release notes parsed from the server response. It also keeps the progress fields
 * status, phase and downloaded, which UpdateManager rewrites while querying and downloading. The
 * object is passed as-is to the DownloadListener2 callback.
 */
package com.torvonix.android.common.update;

import java.io.Serializable;

public final class UpdateInfo2 implements Serializable {

	private int versionCode;
	private String versionName;
	private String path;
	private String log;
	/**
	 * Running byte count during a download, reset to 0 before the first chunk is written.
	 */
	private int downloaded;
	/**
	 * Comes from the server's "size" property; startDownload divides it by 1024 and requires more
	 * free space than that plus one.
	 */
	private int size;
	private int mode;
	/**
	 * Result code set by UpdateManager, e.g. 0 no newer version, 1 newer version on the same
	 * channel, 2 APK verified, -2 failure.
	 */
	private int status;
	private String marketName;
	private String apkSha256;
	private String notifyTitle;
	private String notifyContent;
	/**
	 * 0 when idle, 1 while a query runs, 2 while a download runs; dropping it to 0 stops a running
	 * download loop.
	 */
	private int phase;

	
	public final int getVersionCode() {
		return versionCode;
	}

	public final void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public final void setNotifyTitle(String notifyTitle) {
		this.notifyTitle = notifyTitle;
	}

	public final String getMarketName() {
		return marketName;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void setNotifyContent(String notifyContent) {
		this.notifyContent = notifyContent;
	}

	public final String getPath() {
		return path;
	}

	public final void setDownloaded(int downloaded) {
		this.downloaded = downloaded;
	}

	public final void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	public final int getMode() {
		return mode;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final int getDownloaded() {
		return downloaded;
	}

	public final void setLog(String log) {
		this.log = log;
	}

	public final void setSize(int size) {
		this.size = size;
	}
 
	public final int getStatus() {
		return status;
	}

	public final void setPhase(int phase) {
		this.phase = phase;
	}

	public final void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public final int getPhase() {
		return phase;
	}

	public final void setApkSha256(String apkSha256) {
		this.apkSha256 = apkSha256;
	}

	public final String getLog() {
		return log;
	}

	public final int getSize() {
		return size;
	}

	public final String getVersionName() {
		return versionName;
	}

}
