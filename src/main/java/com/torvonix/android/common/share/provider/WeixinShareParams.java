/*
 * Inputs for WeixinProvider.share. mediaType selects text (0), web page (2) or app data (3), and
 * compressThumbnail starts false.
 */
package com.torvonix.android.common.share.provider;

import android.graphics.Bitmap;

import com.torvonix.android.common.share.ShareContent;

public final class WeixinShareParams extends ShareContent {
	
	public String title;
	public String extInfo;
	public String webpageUrl;
	public byte[] fileData;
	public Bitmap thumbnail;
	public int mediaType;
	public boolean sendToTimeline;
	public boolean compressThumbnail = false;

}
