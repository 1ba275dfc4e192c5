package com.torvonix.android.common.splash;

/**
 * One splash image to download: the cache file name it is saved under, its URL and the MD5 the
 * config gives for it.
 */
public class SplashInfo {
	public String fileName;
	public String url;
	public String md5;
}
