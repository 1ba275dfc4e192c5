package com.torvonix.android.common.splash;

/**
 * An image of a splash config entry: where to fetch it, its MD5, its format ("png", "png-9"...)
 * and its suffix (only "splash" images are used).
 */
public class SplashImage {
	public String suffix;
	public String format;
	public String url;
	public String md5;
}
